/*
 * Implements a by reading id only, so invoking it has no effect.
 */
package app.ui.screens;

public final class EmptyAction implements X.E_2 {
    public final int id;

    public EmptyAction(int id) {
        this.id = id;
    }

    private final void onStart() {}

    private final void onStop() {}

    @Override
    public final void a() {
        int id = this.id;
    }
}
