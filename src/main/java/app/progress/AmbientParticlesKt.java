package app.progress;

import J0.t0_2;

import T0.N_2;

import W4.I7;
import W4.Z4_2;
import W4.h0_2;
import W4.i6_2;

import X.S_2;
import X.W0_2;
import X.b0_2;
import X.p0_2;

import android.content.Context;
import android.provider.Settings;

import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import q0.P;

import theme.AppColors;

/**
 * Draws an ambient background for a DetailLayoutMode: 54 particles seeded per mode, then placed
 * and animated differently depending on the mode ordinal.
 */
public abstract class AmbientParticlesKt {

    public static final List textGlyphs = Z4_2.h(new String[]{"A", "\u0628", "\u03a9", "\u0436", "\u3042", "\u03bb", "\u00df", "\u0636", "\u6587", "\u00e9", "\u00f1", "\u03c8", "\u0643", "\u039b", "R", "\u00e7"});

    public static final List quoteMarks = Z4_2.h(new String[]{"\u201c", "\u201d", "\u00ab", "\u00bb", "\u2766", "\u00a7", "\u00b6", "\u2712", "\u275d", "\u275e"});

    /**
     * Change bits per parameter slot: mode 0xe (4 changed, 2 unchanged), modifier 0x70 (32/16),
     * color 0x380 (256/128), alpha 0x1c00 (2048/1024). Bit 4 of defaults selects the default color
     * and bit 8 the default alpha.
     */
    public static final void drawAmbient(DetailLayoutMode mode, j0.r_2 modifier, long color, float alpha, X.o_2 composer, int changed, int defaults) {
        composer.Z(-947002330);
        int dirty;
        if ((changed & 6) == 0) {
            dirty = (composer.e(mode.ordinal()) ? 4 : 2) | changed;
        } else {
            dirty = changed;
        }
        if ((changed & 0x30) == 0) {
            dirty |= composer.g(modifier) ? 32 : 16;
        }
        int colorDefault = defaults & 4;
        if (colorDefault != 0) {
            // A defaulted color fills its slot with 0x180, which never equals 256, so a defaulted
            // color alone never forces a new renderer.
            dirty |= 0x180;
        } else if ((changed & 0x180) == 0) {
            dirty |= composer.f(color) ? 256 : 128;
        }
        int alphaDefault = defaults & 8;
        if (alphaDefault != 0) {
            dirty |= 0xc00;
        } else if ((changed & 0xc00) == 0) {
            dirty |= composer.d(alpha) ? 2048 : 1024;
        }
        // 1170 is 0x492 = 2+16+128+1024, the pattern when all four slots read as unchanged; only
        // then is the second argument false.
        if (composer.O(dirty & 1, (dirty & 0x493) != 1170)) {
            if (colorDefault != 0) {
                color = AppColors.ambientTint;
            }
            if (alphaDefault != 0) {
                alpha = 1.0F;
            }
            Context context = (Context) composer.k(AndroidCompositionLocals_androidKt.b);
            Object animationsOffValue = composer.L();
            S_2 empty = X.k_2.a;
            if (animationsOffValue == empty) {
                // System animations turned off (duration scale 0)
                animationsOffValue = Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 1.0F) == 0.0F;
                composer.i0(animationsOffValue);
            }
            boolean animationsOff = (Boolean) animationsOffValue;
            W0_2 time = t.d_2.g(t.d_2.p("ambience", composer, 0), 0.0F, 60.0F, t.d_2.o(t.d_2.r(60000, 0, t.y_2.d, 2), null, 6),
                    "t", composer, 29112, 0);
            if (animationsOff) {
                composer.X(313719468);
                Object frozenTime = composer.L();
                if (frozenTime == empty) {
                    // With animations off the clock is swapped for a value fixed at 12.0, so
                    // particles are still drawn, in one still pose.
                    frozenTime = new b0_2(12.0F);
                    composer.i0(frozenTime);
                }
                time = (b0_2) frozenTime;
            } else {
                composer.X(-821161895);
            }
            composer.p(false);
            int modeBits = dirty & 0xe;
            // modeBits == 4 means the mode was reported changed, and that alone forces particles,
            // glyphs and renderer to be rebuilt.
            int modeChanged = modeBits == 4 ? 1 : 0;
            Object particlesValue = composer.L();
            if (modeChanged != 0 || particlesValue == empty) {
                // Seeded per mode so the layout stays stable
                int seed = mode.ordinal() * 7919 + 13;
                // For ordinal 2 the seed is 2*7919+13 = 15851. seed >> 31 is 0 for any
                // non-negative seed and -1 for a negative one.
                q6.d_2 random = new q6.e_2(seed, seed >> 31);
                // Each of the 54 particles takes five values; the fourth result is discarded and
                // the fifth is scaled by 2π into a phase in radians.
                ArrayList generated = new ArrayList<>(54);
                for (int n = 0; n < 54; n++) {
                    float x = random.b();
                    float y = random.b();
                    float size = random.b();
                    random.b();
                    float particlePhase = random.b() * 2.0F * 3.1415927F;
                    generated.add(new Particle(x, y, size, particlePhase));
                }
                composer.i0(generated);
                particlesValue = generated;
            }
            List particles = (List) particlesValue;
            X0.h_2 fontFamilyResolver = (X0.h_2) composer.k(t0_2.k);
            f1.c_2 density = (f1.c_2) composer.k(t0_2.h);
            f1.m_2 layoutDirection = (f1.m_2) composer.k(t0_2.n);
            boolean measurerChanged = composer.g(fontFamilyResolver) | composer.g(density) | composer.g(layoutDirection) | composer.e(8);
            Object measurerValue = composer.L();
            if (measurerChanged || measurerValue == empty) {
                measurerValue = new T0.L_2(fontFamilyResolver, density, layoutDirection);
                composer.i0(measurerValue);
            }
            T0.L_2 textMeasurer = (T0.L_2) measurerValue;
            boolean glyphsChanged = modeBits == 4 | composer.g(textMeasurer);
            Object glyphsValue = composer.L();
            if (glyphsChanged || glyphsValue == empty) {
                int ordinal = mode.ordinal();
                // Ordinal 1 measures textGlyphs, 9 measures quoteMarks and 8 one letter per ring
                // slot; every other ordinal uses Z5.v_2.m.
                if (ordinal != 1) {
                    if (ordinal != 8) {
                        if (ordinal != 9) {
                            glyphsValue = Z5.v_2.m;
                        } else {
                            glyphsValue = createTextItems(particles, textMeasurer, AmbientParticlesKt.quoteMarks);
                        }
                    } else {
                        // The ring string is exactly 58 characters long. This count, that length
                        // and the divisor in drawWaves must stay equal, or charAt throws or the
                        // ring spacing breaks.
                        ArrayList ring = new ArrayList<>(58);
                        glyphsValue = ring;
                        for (int n = 0; n < 58; n++) {
                            String letter = String.valueOf("KORVEX \u00b7 \u0645\u0643\u062a\u0628\u0629 \u00b7 BIBLIOTH\u00c8QUE \u00b7 BIBLIOTECA \u00b7 BIBLIOTHEK \u00b7 "
                                    .charAt(n));
                            X0.l_2 font = AppColors.displayFont;
                            long fontSize = i6_2.c(11);
                            ring.add(T0.L_2.a(textMeasurer, letter, new N_2(0L, fontSize, null, font, 0L, null, 0, 0L, null, null, 16777181)));
                        }
                    }
                } else {
                    glyphsValue = createTextItems(particles, textMeasurer, AmbientParticlesKt.textGlyphs);
                }
                composer.i0(glyphsValue);
            }
            List glyphs = (List) glyphsValue;
            // The color and alpha tests are true only for a value reported changed, not for a
            // defaulted one.
            boolean rendererChanged = modeBits == 4 | composer.g(time) | composer.i(particles) | (dirty & 0x380) == 256 | (dirty & 0x1c00) == 2048 | composer.i(glyphs);
            Object rendererValue = composer.L();
            if (rendererChanged || rendererValue == empty) {
                rendererValue = new CanvasRenderer(time, mode, particles, color, alpha, glyphs);
                composer.i0(rendererValue);
            }
            // Shifting right by 3 moves the modifier's slot bits (0x70) into the lowest slot
            // (0xe).
            I7.a(dirty >> 3 & 0xe, composer, modifier, (n6.c_2) rendererValue);
        } else {
            composer.R();
        }
        p0_2 scopeUpdateScope = composer.t();
        if (scopeUpdateScope != null) {
            // Keeps the caller's changed and defaults flags, not the computed dirty bits.
            scopeUpdateScope.d = new FilterState(mode, modifier, color, alpha, changed, defaults);
        }
    }

    /**
     * Builds points from Z5.n_2.T(particles, 34), joins every pair closer than maxDistance and
     * puts a pulsing dot on each point.
     */
    public static final void drawConnections(s0.d_2 drawScope, float time, List particles, long color, float alpha) {
        Iterable nodes = Z5.n_2.T(particles, 34);
        ArrayList points = new ArrayList<>(Z5.o_2.o(nodes, 10));
        int index = 0;
        for (Object item : nodes) {
            int nextIndex = index + 1;
            // index goes negative only after int overflow, and the loop then stops by throwing.
            if (index < 0) {
                Z4_2.n();
                throw null;
            }
            Particle particle = (Particle) item;
            float baseX = particle.baseX;
            float particlePhase = particle.phase;
            // wave is a sine, so x stays within baseX ± 0.05 and y within baseY ± 0.04 before
            // scaling.
            float fractionX = wave(time, particlePhase, index % 3 + 2) * 0.05F + baseX;
            // The upper 32 bits of drawScope.d() are read as the horizontal float and the lower 32
            // bits as the vertical one. Offsets are packed the same way below.
            float pointX = Float.intBitsToFloat((int) (drawScope.d() >> 32)) * fractionX;
            float baseY = particle.baseY;
            float fractionY = wave(time, particlePhase * 1.3F, index % 2 + 3) * 0.04F + baseY;
            float pointY = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) * fractionY;
            long offset = (long) Float.floatToRawIntBits(pointX) << 32 | Float.floatToRawIntBits(pointY) & 0xffffffffL;
            points.add(new p0.b_2(offset));
            index = nextIndex;
        }
        float maxDistance = p0.e_2.d(drawScope.d()) * 0.24F;
        int count = points.size();
        int nextFrom;
        for (int from = 0; from < count; from = nextFrom) {
            nextFrom = from + 1;
            int total = points.size();
            // to starts after from, so each pair is checked once: 34 points give 34*33/2 = 561
            // checks.
            for (int to = nextFrom; to < total; to++) {
                float distance = (float) Math.hypot(Float.intBitsToFloat((int) (((p0.b_2) points.get(from)).a >> 32))
                        - Float.intBitsToFloat((int) (((p0.b_2) points.get(to)).a >> 32)),
                        Float.intBitsToFloat((int) (((p0.b_2) points.get(from)).a & 0xffffffffL))
                        - Float.intBitsToFloat((int) (((p0.b_2) points.get(to)).a & 0xffffffffL)));
                if (distance < maxDistance) {
                    // Line opacity falls linearly with distance: 0.14*alpha at zero, 0.07*alpha at
                    // half of maxDistance and 0 at the limit.
                    s0.d_2.h0(drawScope, q0.r_2.b((1.0F - distance / maxDistance) * 0.14F * alpha, color), ((p0.b_2) points.get(from)).a,
                            ((p0.b_2) points.get(to)).a, drawScope.a() * 0.8F, 0, 496);
                }
            }
        }
        int pointCount = points.size();
        int dotIndex = 0;
        int cursor = 0;
        while (cursor < pointCount) {
            Object item = points.get(cursor);
            cursor++;
            int nextDot = dotIndex + 1;
            if (dotIndex < 0) {
                Z4_2.n();
                throw null;
            }
            long center = ((p0.b_2) item).a;
            // speed runs from 6 to 11, and pulse maps the sine into 0..1.
            int speed = dotIndex % 6 + 6;
            // This reads the source list by the point's index, so point i pulses with the phase of
            // particles[i].
            float pulse = wave(time, ((Particle) particles.get(dotIndex)).phase, speed) * 0.5F + 0.5F;
            s0.d_2.z(drawScope, q0.r_2.b(e0.c_2.a(pulse, 0.3F, 0.18F, alpha), color), drawScope.a() * (pulse * 1.8F + 1.2F), center, null, 120);
            dotIndex = nextDot;
        }
    }

    /**
     * Measures one symbol per particle, cycling through symbols by index. With items present, an
     * empty symbols list throws ArithmeticException on % zero.
     */
    public static final ArrayList createTextItems(List particles, T0.L_2 textMeasurer, List symbols) {
        Iterable items = Z5.n_2.T(particles, 22);
        ArrayList results = new ArrayList<>(Z5.o_2.o(items, 10));
        int index = 0;
        for (Object item : items) {
            int nextIndex = index + 1;
            if (index < 0) {
                Z4_2.n();
                throw null;
            }
            Particle particle = (Particle) item;
            String symbol = (String) symbols.get(index % symbols.size());
            X0.l_2 font = AppColors.displayFont;
            // Text grows with particle.size: a size of 0.5 gives 0.5*22+14 = 25.
            long fontSize = i6_2.d(particle.size * 22 + 14, 4294967296L);
            results.add(T0.L_2.a(textMeasurer, symbol, new N_2(0L, fontSize, null, font, 0L, null, 0, 0L, null, null, 16777181)));
            index = nextIndex;
        }
        return results;
    }

    /**
     * Iterates the same count, 22, that createTextItems measures. It must never visit more items
     * than glyphs holds, or glyphs.get(index) throws.
     */
    public static final void advance(s0.d_2 drawScope, float time, List particles, List glyphs, long color, float alpha) {
        Iterator iterator = Z5.n_2.T(particles, 22).iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                Z4_2.n();
                throw null;
            }
            Particle particle = (Particle) item;
            float baseY = particle.baseY;
            float particlePhase = particle.phase;
            int speed = index % 2 + 1;
            // The cycle fraction runs from 0 to 1, so fractionY moves from 1.08 (below the bottom)
            // to -0.08 (above the top). Glyphs therefore enter and leave beyond both edges.
            float fractionY = 1.08F - (phase(speed, time) + baseY) % 1.0F * 1.16F;
            // Maps baseX 0..1 into 0.04..0.96, keeping glyphs off the side edges.
            float fractionX = particle.baseX * 0.92F + 0.04F;
            float swayX = wave(time, particlePhase, index % 3 + 2) * 0.015F + fractionX;
            float riseY = particle.baseY;
            // sin(f*π) is 0 at both ends and 1 midway, so a glyph is invisible at the moment it
            // wraps from top back to bottom.
            float fade = (float) Math.sin((phase(speed, time) + riseY) % 1.0F * 3.1415927F);
            T0.J_2 layout = (T0.J_2) glyphs.get(index);
            // Multiplying the wave by 18 keeps the tilt within ±18.
            float rotation = wave(time, particlePhase, speed) * 18.0F;
            float pivotX = Float.intBitsToFloat((int) (drawScope.d() >> 32)) * swayX;
            float pivotY = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) * fractionY;
            long pivot = (long) Float.floatToRawIntBits(pivotX) << 32 | Float.floatToRawIntBits(pivotY) & 0xffffffffL;
            e5.m_2 drawContext = drawScope.i0();
            long previousSize = drawContext.j();
            drawContext.e().h();
            try {
                ((s4.i_2) drawContext.a).A(rotation, pivot);
                long glyphColor = q0.r_2.b(fade * 0.16F * alpha, color);
                // Subtracting half the layout's packed width and height centres the text on the
                // pivot it turns around.
                float left = swayX * Float.intBitsToFloat((int) (drawScope.d() >> 32)) - (int) (layout.c >> 32) / 2.0F;
                float top = fractionY * Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) - (int) (layout.c & 0xffffffffL) / 2.0F;
                h0_2.a(drawScope, layout, glyphColor,
                        (long) Float.floatToRawIntBits(left) << 32 | Float.floatToRawIntBits(top) & 0xffffffffL);
            } finally {
                // Runs even if drawing throws and restores what was saved before the rotation, so
                // one glyph's tilt never carries over to the next.
                e0.c_2.x(drawContext, previousSize);
            }
            index = nextIndex;
        }
        drawDots(drawScope, time, Z5.n_2.y(particles, 22), AppColors.highlight, alpha * 0.25F, 1);
    }

    /**
     * Gives the fraction of a cycle, where speed counts cycles per 60 time units. For example,
     * time 45 at speed 2 gives 1.5 % 1 = 0.5. A negative time gives a negative result, since %
     * keeps the sign.
     */
    public static final float phase(int speed, float time) {
        return time / 60.0F * speed % 1.0F;
    }

    /**
     * speedFactor multiplies each dot's rise speed; drawWaves passes 2 and the other callers pass
     * 1.
     */
    public static final void drawDots(s0.d_2 drawScope, float time, List particles, long color, float alpha, int speedFactor) {
        Iterator iterator = particles.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            Object item = iterator.next();
            int nextIndex = index + 1;
            if (index < 0) {
                Z4_2.n();
                throw null;
            }
            Particle particle = (Particle) item;
            int speed = index % 3 + 1;
            float baseY = particle.baseY;
            float particlePhase = particle.phase;
            // Dots rise from the bottom (fractionY 1) toward the top and then wrap.
            float fractionY = 1.0F - (phase(speed * speedFactor, time) + baseY) % 1.0F;
            float baseX = particle.baseX;
            float fractionX = wave(time, particlePhase, index % 4 + 3) * 0.02F + baseX;
            // Opacity is 1.0 at the bottom and 0.6 at the top, times a twinkle between 0.35 and
            // 1.0, times alpha.
            long dotColor = q0.r_2.b((1.0F - (1.0F - fractionY) * 0.4F)
                    * (((wave(time, particlePhase, index % 5 + 5) * 0.5F + 0.5F) * 0.65F + 0.35F) * alpha), color);
            // For a size of 0..1 the radius is 0.8 to 3.0 times drawScope.a().
            float sizeFactor = particle.size * 2.2F + 0.8F;
            float radius = drawScope.a() * sizeFactor;
            float centerX = Float.intBitsToFloat((int) (drawScope.d() >> 32)) * fractionX;
            float centerY = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) * fractionY;
            s0.d_2.z(drawScope, dotColor, radius, (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL,
                    null, 120);
            index = nextIndex;
        }
    }

    /**
     * Draws three expanding rings around a point at half width and 0.22 height, plus a 60-degree
     * sweep that rotates around the same point.
     */
    public static final void drawOrbit(s0.d_2 drawScope, float time, List particles, long color, float alpha) {
        float centerX = Float.intBitsToFloat((int) (drawScope.d() >> 32)) * 0.5F;
        float centerY = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) * 0.22F;
        long center = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL;
        float radius = p0.e_2.c(drawScope.d()) * 0.8F;
        for (int ring = 0; ring < 3; ring++) {
            // The rings are a third of a cycle apart, so one starts as another fades; opacity
            // drops as the radius grows.
            float progress = (ring / 3.0F + phase(10, time)) % 1.0F;
            s0.d_2.z(drawScope, q0.r_2.b((1.0F - progress) * 0.16F * alpha, color), radius * progress, center,
                    new s0.h_2(drawScope.a() * 1.2F, 0.0F, 0, 0, null, 30), 104);
        }
        // phase(4) gives four full turns per 60 time units.
        float rotation = phase(4, time) * 360.0F;
        e5.m_2 drawContext = drawScope.i0();
        long previousSize = drawContext.j();
        drawContext.e().h();
        try {
            ((s4.i_2) drawContext.a).A(rotation, center);
            q0.r_2[] colors = new q0.r_2[3];
            long transparent = q0.r_2.f;
            colors[0] = new q0.r_2(transparent);
            long tint = q0.r_2.b(0.1F * alpha, color);
            colors[1] = new q0.r_2(tint);
            colors[2] = new q0.r_2(transparent);
            List colorList = Z4_2.h(colors);
            P sweep = new P(center, colorList);
            float left = Float.intBitsToFloat((int) (center >> 32)) - radius;
            float top = Float.intBitsToFloat((int) (center & 0xffffffffL)) - radius;
            long topLeft = (long) Float.floatToRawIntBits(left) << 32 | Float.floatToRawIntBits(top) & 0xffffffffL;
            float diameter = radius * 2;
            // A start of -30 with a sweep of 60 gives a wedge centred on the rotation, with
            // transparent colours at both ends.
            s0.d_2.c0(drawScope, sweep, -30.0F, 60.0F, true, topLeft,
                    (long) Float.floatToRawIntBits(diameter) << 32 | Float.floatToRawIntBits(diameter) & 0xffffffffL, null, 960);
        } catch (Throwable error) {
            e0.c_2.x(drawContext, previousSize);
            throw error;
        }
        // This restores state on the normal path; the catch above covers only the failing one.
        drawContext.e().q();
        drawContext.s(previousSize);
        drawDots(drawScope, time, Z5.n_2.T(particles, 24), AppColors.highlight, alpha * 0.25F, 1);
    }

    /**
     * Produces speed full sine cycles per 60 time units. With an integer speed, time 60 equals
     * time 0, so the loop has no jump. For example, speed 3 at time 10 gives sin(π + offset).
     */
    public static final float wave(float time, float offset, int speed) {
        return (float) Math.sin(time * 6.2831855F / 60.0F * speed + offset);
    }

    /**
     * Draws four wave layers, a rotating ring of the 58 measured letters, a glow behind the ring
     * and rising dots.
     */
    public static final void drawWaves(s0.d_2 drawScope, float time, List particles, List glyphs, long color, float alpha) {
        for (int layer = 0; layer < 4; layer++) {
            q0.g_2 path = q0.j.a();
            float height = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL));
            float layerValue = layer;
            float baseline = e0.c_2.a(layerValue, 0.08F, 0.62F, height);
            float amplitude = e0.c_2.a(layerValue, 0.01F, 0.04F, Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)));
            path.f(0.0F, baseline);
            // The path is sampled every 8 * drawScope.a() along x, up to the full horizontal
            // extent.
            for (float x = 0.0F; x <= Float.intBitsToFloat((int) (drawScope.d() >> 32)); x += drawScope.a() * 8.0F) {
                float shift = e0.c_2.a(layerValue, 0.3F, 1.2F,
                        x / Float.intBitsToFloat((int) (drawScope.d() >> 32)) * 2.0F * 3.1415927F);
                path.e(x, (float) Math.sin(phase(layer + 3, time) * 6.2831855F + shift) * amplitude + baseline);
            }
            q0.r_2[] colors = new q0.r_2[4];
            long transparent = q0.r_2.f;
            colors[0] = new q0.r_2(transparent);
            // Front layers are fainter: layer 0 tints at 0.22*alpha and layer 3 at 0.10*alpha.
            long tint = q0.r_2.b((0.22F - 0.04F * layerValue) * alpha, color);
            colors[1] = new q0.r_2(tint);
            long highlight = q0.r_2.b(0.18F * alpha, AppColors.highlight);
            colors[2] = new q0.r_2(highlight);
            colors[3] = new q0.r_2(transparent);
            s0.d_2.Q(drawScope, path, q0.E_2.b(Z4_2.h(colors), 0.0F, 0.0F, 14), 0.0F,
                    new s0.h_2(drawScope.a() * (layerValue + 1.5F), 0.0F, 1, 0, null, 26), 52);
        }
        float centerX = Float.intBitsToFloat((int) (drawScope.d() >> 32)) / 2.0F;
        float centerY = Float.intBitsToFloat((int) (drawScope.d() & 0xffffffffL)) * 0.24F;
        long center = (long) Float.floatToRawIntBits(centerX) << 32 | Float.floatToRawIntBits(centerY) & 0xffffffffL;
        float ringRadius = p0.e_2.d(drawScope.d()) * 0.42F;
        long glyphColor = q0.r_2.b(alpha * 0.22F, color);
        // Gives one full ring turn per 60 time units.
        float rotation = phase(1, time) * 360.0F;
        e5.m_2 drawContext = drawScope.i0();
        long previousSize = drawContext.j();
        drawContext.e().h();
        try {
            ((s4.i_2) drawContext.a).A(rotation, center);
            Iterator iterator = glyphs.iterator();
            int index = 0;
            while (iterator.hasNext()) {
                Object item = iterator.next();
                int nextIndex = index + 1;
                if (index < 0) {
                    Z4_2.n();
                    throw null;
                }
                T0.J_2 layout = (T0.J_2) item;
                // Glyphs are spread evenly around the ring
                float angle = index * 6.2831855F / 58;
                float ringCenterX = Float.intBitsToFloat((int) (center >> 32));
                double angleRadians = angle;
                float glyphX = (float) Math.cos(angleRadians) * ringRadius + ringCenterX;
                float ringCenterY = Float.intBitsToFloat((int) (center & 0xffffffffL));
                float glyphY = (float) Math.sin(angleRadians) * ringRadius + ringCenterY;
                long position = (long) Float.floatToRawIntBits(glyphX) << 32 | Float.floatToRawIntBits(glyphY) & 0xffffffffL;
                // Adds 90 degrees to the slot angle in degrees, so slot 0 turns by 90 and slot 29
                // by 270.
                float glyphRotation = angle * 180.0F / 3.1415927F + 90.0F;
                e5.m_2 glyphContext = drawScope.i0();
                long glyphPreviousSize = glyphContext.j();
                glyphContext.e().h();
                try {
                    ((s4.i_2) glyphContext.a).A(glyphRotation, position);
                    float left = Float.intBitsToFloat((int) (position >> 32)) - (int) (layout.c >> 32) / 2.0F;
                    float top = Float.intBitsToFloat((int) (position & 0xffffffffL)) - (int) (layout.c & 0xffffffffL) / 2.0F;
                    h0_2.a(drawScope, layout, glyphColor,
                            (long) Float.floatToRawIntBits(left) << 32 | Float.floatToRawIntBits(top) & 0xffffffffL);
                } finally {
                    // Restores the state saved for this glyph, so per-glyph rotations never
                    // accumulate around the ring.
                    glyphContext.e().q();
                    glyphContext.s(glyphPreviousSize);
                }
                index = nextIndex;
            }
        } finally {
            e0.c_2.x(drawContext, previousSize);
        }
        q0.r_2[] glowColors = new q0.r_2[2];
        // Glow opacity moves between 0.08 and 0.20 times alpha.
        long glow = q0.r_2.b((wave(time, 0.0F, 6) * 0.06F + 0.14F) * alpha, color);
        glowColors[0] = new q0.r_2(glow);
        long transparent = q0.r_2.f;
        glowColors[1] = new q0.r_2(transparent);
        List glowList = Z4_2.h(glowColors);
        float glowRadius = ringRadius * 1.4F;
        s0.d_2.b0(drawScope, q0.E_2.d(glowList, center, glowRadius, 8), glowRadius, center, null, 120);
        drawDots(drawScope, time, particles, AppColors.highlight, alpha * 0.4F, 2);
    }
}
