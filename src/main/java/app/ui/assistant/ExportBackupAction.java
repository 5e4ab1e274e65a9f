package app.ui.assistant;

import W4.a6_2;

import java.time.LocalDate;

/**
 * Closes the menu and launches a media picker, the creation of a backup file or the choice of a backup archive.
 */
public final class ExportBackupAction implements n6.a_2 {
    public final int variant;
    public final d.j launcher;
    public final X.X_2 state;

    public ExportBackupAction(d.j launcher, X.X_2 state, int variant) {
        this.variant = variant;
        this.launcher = launcher;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Every variant closes the menu before launching, so the menu stays closed even if the
        // launch throws.
        switch (variant) {
            case 0: {
                state.setValue(Boolean.FALSE);
                f.h_2 request = a6_2.a(g.c_2.a);
                launcher.a(request);
                break;
            }
            case 1: {
                state.setValue(Boolean.FALSE);
                f.h_2 request = a6_2.a(g.d_2.a);
                launcher.a(request);
                break;
            }
            case 2: {
                state.setValue(Boolean.FALSE);
                // LocalDate prints as year-month-day. Two exports on the same day propose the same
                // file name.
                String fileName = "libra-backup-" + LocalDate.now() + ".zip";
                launcher.a(fileName);
                break;
            }
            default: {
                state.setValue(Boolean.FALSE);
                // The picker accepts either of these two MIME types.
                String[] mimeTypes = new String[] { "application/zip", "application/octet-stream" };
                launcher.a(mimeTypes);
                break;
            }

        }

        return Y5.C_2.a;
    }

}
