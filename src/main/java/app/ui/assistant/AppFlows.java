package app.ui.assistant;

public abstract class AppFlows {
    /**
     * Created once at class load and shared by every reader.
     */
    public static final B6.k0_2 initialState = B6.X_2.b(Z5.v_2.m);
}
