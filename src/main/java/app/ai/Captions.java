package app.ai;

public final class Captions {

    private static final CaptionsCompanion Companion = new CaptionsCompanion();

    public final String model;

    public final boolean userOpen;

    public final boolean modelOpen;

    public final String user;

    public Captions(String user, String model, boolean userOpen, boolean modelOpen) {
        this.user = user;
        this.model = model;
        this.userOpen = userOpen;
        this.modelOpen = modelOpen;
    }

    /**
     * Mask bit 1 keeps the current user and bit 2 the current model. Both flags always come from
     * the arguments.
     */
    public static Captions copy$default(Captions captions, String str, String str2, boolean userOpen, boolean modelOpen, int mask) {
        if ((mask & 1) != 0) {
            str = captions.user;
        }
        String str3 = str;
        if ((mask & 2) != 0) {
            str2 = captions.model;
        }
        return new Captions(str3, str2, userOpen, modelOpen);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // user and model are dereferenced here and in hashCode, so they must not be null.
        if ((obj instanceof Captions) && this.user.equals(((Captions) obj).user)) {
            Captions captions = (Captions) obj;
            if (this.model.equals(captions.model) && this.userOpen == captions.userOpen && this.modelOpen == captions.modelOpen) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Uses the same four fields as equals; keep the two in step.
        return Boolean.hashCode(this.modelOpen) + e0.c_2.g(A.C_2.d(this.user.hashCode() * 31, this.model, 31), 31, this.userOpen);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Captions(user=");
        sb.append(this.user);
        sb.append(", model=");
        sb.append(this.model);
        sb.append(", userOpen=");
        sb.append(this.userOpen);
        sb.append(", modelOpen=");
        return sb.append(this.modelOpen).append(")").toString();
    }
}
