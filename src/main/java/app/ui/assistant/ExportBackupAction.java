/*
 * Menu callback that holds one activity result launcher and a boolean state. Every variant first
 * writes false to the state and then launches. The input it launches with must match the
 * launcher's contract: a visual media request for variants 0 and 1, a file name for 2, and a MIME
 * type array otherwise.
 */
package app.ui.assistant;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.time.LocalDate;

/**
 * Closes the menu and launches a media picker, the creation of a backup file or the choice of a backup archive.
 */
@SuppressWarnings("unchecked")
public final class ExportBackupAction implements Function0<Unit> {
    public final int variant;
    public final ActivityResultLauncher<Object> launcher;
    public final MutableState<Boolean> state;

    public ExportBackupAction(ActivityResultLauncher<?> launcher, MutableState<Boolean> state, int variant) {
        this.variant = variant;
        // The unchecked cast lets the launcher accept any Object. The compiler therefore cannot
        // catch a mismatch between a variant's input and the contract the caller registered.
        this.launcher = (ActivityResultLauncher<Object>) launcher;
        this.state = state;
    }

    @Override
    public final Unit invoke() {
        switch (variant) {
            case 0: {
                // The state is cleared before launch is called, so it is already false even if
                // launch throws.
                state.setValue(Boolean.FALSE);
                PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE).build();
                launcher.launch(request);
                break;
            }
            case 1: {
                state.setValue(Boolean.FALSE);
                PickVisualMediaRequest request = new PickVisualMediaRequest.Builder().setMediaType(ActivityResultContracts.PickVisualMedia.VideoOnly.INSTANCE).build();
                launcher.launch(request);
                break;
            }
            case 2: {
                state.setValue(Boolean.FALSE);
                // LocalDate prints in ISO year-month-day form, so the name reads
                // libra-backup-YYYY-MM-DD.zip. The date uses the device's default time zone.
                String fileName = "libra-backup-" + LocalDate.now() + ".zip";
                launcher.launch(fileName);
                break;
            }
            // Every variant except 0, 1 and 2 lands here. Both zip and generic binary MIME types
            // are offered to the picker.
            default: {
                state.setValue(Boolean.FALSE);
                String[] mimeTypes = new String[] { "application/zip", "application/octet-stream" };
                launcher.launch(mimeTypes);
                break;
            }

        }

        return Unit.INSTANCE;
    }

}
