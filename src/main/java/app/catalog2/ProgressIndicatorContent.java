/*
 * Composable body that looks up the string resource whose id is kind and shows it as text with
 * default styling.
 */
package app.catalog2;

import material.TextComponent;

import app.di.StringResources;

import core.Unit;
import functions.Function2;
import runtime.Composer;

public final class ProgressIndicatorContent implements Function2 {
    public final int kind;

    public ProgressIndicatorContent(int kind) {
        this.kind = kind;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        int intValue = ((Number) object2).intValue();
        // The low bit, and whether the low two bits differ from 2, go to shouldExecute; when it
        // declines, the composer skips to the end of the group and no text is emitted.
        if (composer.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
            String stringResource = StringResources.stringResource(kind, composer);
            TextComponent.text(stringResource, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 131070);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
