/*
 * Stores eight arguments when constructed and passes them to UiComponentsKt.WaveformBars each time
 * invoke runs, with the composer argument cast to X.o_2. The result is always Y5.C_2.a.
 */
package app.progress;

public final class AmbientParticlesLambda implements n6.e_2 {
    public final int key;
    public final j0.r_2 modifier;
    public final float alpha;
    public final DetailLayoutMode style;
    public final boolean animated;
    public final f0.d_2 shape;
    public final int changedFlags;
    public final int defaultFlags;
    public AmbientParticlesLambda(final int key, final j0.r_2 modifier, final float alpha, final DetailLayoutMode style, final boolean animated, final f0.d_2 shape, final int changedFlags, final int defaultFlags) {
        this.key = key;
        this.modifier = modifier;
        this.alpha = alpha;
        this.style = style;
        this.animated = animated;
        this.shape = shape;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(final Object composer, final Object changed) {
        // Bit 0 of changedFlags is set before the value goes through X.b_2.G. The second invoke
        // argument is never read, so every call reuses the flags captured at construction.
        final int flags = X.b_2.G(this.changedFlags | 0x1);
        UiComponentsKt.WaveformBars(this.key, this.modifier, this.alpha, this.style, this.animated, this.shape, (X.o_2) composer, flags, this.defaultFlags);
        return Y5.C_2.a;
    }
}
