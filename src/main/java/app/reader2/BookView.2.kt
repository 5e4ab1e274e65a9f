package app.reader2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.actions.LanguageSection3
import app.catalog.ReaderSettings
import app.actions.appContainer
import app.effects.SpeechEffectLambda
import app.schedule.RememberScheduleScreenKt
import app.settings.ReaderSettingsLambda
import app.speech.VoiceOption
import app.toggles.ExpandToggleLambda
import com.zalmebex.app.data.cloud.AppConfig
import java.util.Locale

fun LanguageList(
    mediaType: String,
    streamContent: ReaderSettings,
    viewModel: (String?) -> Unit,
    optional: X.o_2, offset: Int,
) {
    optional.Z(810697877)
    // Each parameter gets a two-bit change flag: the low bit of the pair means "same", the high
    // bit means "changed". The comparison is only made when the caller left that parameter's bits
    // unset.
    val integer = if ((offset and 6) == 0) {
        (if (optional.g(mediaType)) 4 else 2) or offset
    } else {
        offset
    }
    val readerSettings = if ((offset and 48) == 0) {
        integer or (if (optional.i(streamContent)) 32 else 16)
    } else {
        integer
    }
    val dirty = if ((offset and 384) == 0) {
        readerSettings or (if (optional.i(viewModel)) 256 else 128)
    } else {
        readerSettings
    }
    // 146 is the three "same" bits (2, 16, 128). The body is skipped only when every parameter is
    // unchanged; otherwise R() keeps the previous output.
    if (optional.O(dirty and 1, (dirty and 147) != 146)) {
        val speechPlayer = appContainer().contentManager
        val state = W4.L4_2.c(speechPlayer.voicesVersion, optional)
        val empty = X.k_2.a
        var anyListState = optional.L()
        if (anyListState === empty) {
            anyListState = X.b_2.v(java.lang.Boolean.FALSE)
            optional.i0(anyListState)
        }
        val playerChanged = optional.i(speechPlayer)
        var effect = optional.L()
        if (playerChanged || effect === empty) {
            effect = SpeechEffectLambda(21, speechPlayer, anyListState as X.X_2)
            optional.i0(effect)
        }
        W4.M4_2.b(Unit, null, effect as SpeechEffectLambda, optional, 6)
        val voicesVersion = (state.getValue() as Number).toInt()
        // (dirty and 14) == 4 means mediaType changed, so the loader is rebuilt for the new
        // language or player.
        val loaderChanged = optional.i(speechPlayer) or ((dirty and 14) == 4)
        var loader = optional.L()
        if (loaderChanged || loader === empty) {
            loader = ReaderSettingsContinuation(speechPlayer, mediaType, null)
            optional.i0(loader)
        }
        // The list starts empty, so the section must render with zero voices.
        val anyList = X.b_2.x(
            emptyList<VoiceOption>(),
            mediaType,
            voicesVersion,
            loader as ReaderSettingsContinuation,
            optional,
            (dirty shl 3 and 112 or 6)
        ).getValue() as List<VoiceOption>
        // The saved voice is keyed by the bare language, so "en-US" looks up "en".
        val string2 = streamContent.voiceByLanguage[Locale.forLanguageTag(mediaType).language] as String?
        var objectValue = optional.L()
        // The expanded flag is remembered once and starts collapsed.
        if (objectValue === empty) {
            objectValue = X.b_2.v(java.lang.Boolean.FALSE)
            optional.i0(objectValue)
        }
        val expanded = objectValue as X.X_2
        val alignment = j0.c_2.w
        val rowPolicy = A.s0_2.a(A.i_2.a, alignment, optional, 48)
        val compositeKeyHash = optional.P
        val localMap = optional.m()
        val modifierCompanion = j0.o_2.b
        val materializedModifier = j0.a_2.c(optional, modifierCompanion)
        val setNode = I0.j.b
        optional.b0()
        if (optional.O) {
            optional.l(setNode)
        } else {
            optional.l0()
        }
        X.b_2.D(optional, rowPolicy, I0.j.f)
        X.b_2.D(optional, localMap, I0.j.e)
        val setKeyHash = I0.j.g
        // The key hash is written on insert or when the stored one differs.
        if (optional.O || optional.L() != compositeKeyHash) {
            e0.c_2.v(compositeKeyHash, optional, compositeKeyHash, setKeyHash)
        }
        X.b_2.D(optional, materializedModifier, I0.j.d)
        // The icon path is built on first use and cached in V4.H4_2.a; later calls reuse it.
        var imageVector = V4.H4_2.a
        if (imageVector == null) {
            val iconBuilder = w0.e_2(
                "AutoMirrored.Outlined.VolumeUp",
                24.0f,
                24.0f,
                24.0f,
                24.0f,
                0L,
                0,
                true,
                96
            )
            val fill = q0.O(q0.r_2.b)
            val pathBuilder = r.b_2(4)
            pathBuilder.l(3.0f, 9.0f)
            pathBuilder.r(6.0f)
            pathBuilder.h(4.0f)
            pathBuilder.k(5.0f, 5.0f)
            pathBuilder.j(12.0f, 4.0f)
            A.C_2.w(pathBuilder, 7.0f, 9.0f, 3.0f, 9.0f)
            pathBuilder.l(10.0f, 8.83f)
            pathBuilder.r(6.34f)
            pathBuilder.j(7.83f, 13.0f)
            pathBuilder.j(5.0f, 13.0f)
            pathBuilder.r(-2.0f)
            pathBuilder.h(2.83f)
            pathBuilder.j(10.0f, 8.83f)
            pathBuilder.a()
            pathBuilder.l(16.5f, 12.0f)
            pathBuilder.f(0.0f, -1.77f, -1.02f, -3.29f, -2.5f, -4.03f)
            pathBuilder.r(8.05f)
            pathBuilder.f(1.48f, -0.73f, 2.5f, -2.25f, 2.5f, -4.02f)
            pathBuilder.a()
            pathBuilder.l(14.0f, 3.23f)
            pathBuilder.r(2.06f)
            pathBuilder.f(2.89f, 0.86f, 5.0f, 3.54f, 5.0f, 6.71f)
            pathBuilder.o(-2.11f, 5.85f, -5.0f, 6.71f)
            pathBuilder.r(2.06f)
            pathBuilder.f(4.01f, -0.91f, 7.0f, -4.49f, 7.0f, -8.77f)
            pathBuilder.f(0.0f, -4.28f, -2.99f, -7.86f, -7.0f, -8.77f)
            pathBuilder.a()
            w0.e_2.a(iconBuilder, pathBuilder.m as ArrayList<*>, fill)
            imageVector = iconBuilder.b()
            V4.H4_2.a = imageVector
        }
        val iconModifier = androidx.compose.foundation.layout.d_2.k(modifierCompanion, 18)
        val localColorScheme = S.X_2.a
        S.X0_2.b(
            imageVector, null, iconModifier, (optional.k(localColorScheme) as S.V_2).a, optional, 432, 0
        )
        val label = A.C_2.j(modifierCompanion, 6, optional, 2131755580, optional)
        val localTypography = S.I4_2.a
        val labelStyle = (optional.k(localTypography) as S.H4_2).i
        // The weight is the constant 1.0, so this check never fails.
        if (!(1.0f > 0.0)) {
            B.a_2.a("invalid weight; must be greater than zero")
        }
        S.A4_2.b(
            label,
            LayoutWeightElement(1.0f, true),
            0L,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            labelStyle,
            optional,
            0,
            0,
            65532
        )
        val locale = Locale.forLanguageTag(mediaType)
        val s5 = locale.getDisplayLanguage(locale)
        val s4 = (optional.k(localTypography) as S.H4_2).n
        S.A4_2.b(
            s5,
            null,
            (optional.k(localColorScheme) as S.V_2).s,
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            s4,
            optional,
            0,
            0,
            65530
        )
        optional.p(true)
        // Only the first 4 voices show until expanded; the toggle below appears only when there
        // are more than 4.
        val subList = if ((expanded.getValue() as Boolean)) anyList else anyList.take(4)
        val stringResource = V4.K4_2.a(2131755581, optional)
        // "Default" is checked only when no voice is saved for this language.
        val equals = string2 == null
        val callbackFlags = dirty and 896
        var defaultClick = optional.L()
        // 256 marks viewModel as changed, so the default click is rebuilt to call the current
        // callback.
        if (callbackFlags == 256 || defaultClick === empty) {
            defaultClick = ReaderSettingsLambda(viewModel, 3)
            optional.i0(defaultClick)
        }
        LanguageOption(
            stringResource,
            null,
            equals,
            defaultClick as ReaderSettingsLambda,
            optional,
            48
        )
        val localized = V4.J4_2.a(optional).getStringArray(2130903045)
        val remoteNames =
            (W4.L4_2.c(appContainer().cloudSync.config, optional).getValue() as AppConfig).voiceNames
        // The name map is rebuilt only when the voice list, the localized array or the remote
        // config changes.
        val namesChanged = optional.g(anyList) or optional.g(localized) or optional.g(remoteNames)
        var names = optional.L()
        if (namesChanged || names === empty) {
            val toMutableList = anyList.map { Pair(it.name, it.locale) }
            // Keys are normalized so "en_US", " en-US" and "en-us" all match "en-us". If two keys
            // normalize the same, the later entry wins. Values are trimmed and blank names
            // dropped.
            val linkedHashMap = remoteNames.entries.associateBy(
                { it.key.trim().replace('_', '-').lowercase(Locale.ROOT) },
                { entry -> Z5.n_2.x(entry.value.map { it.trim() }.filter { it.isNotEmpty() }) as List<String> }
            )
            // Languages whose names all turned out blank are removed, so their voices use the
            // localized fallback pool.
            val linkedHashMap2 = linkedHashMap.filterTo(LinkedHashMap<String, List<String>>()) { it.value.isNotEmpty() }
            val hashMap = HashMap<String, String>()
            names = hashMap
            // Voices are grouped by the remote name pool their locale matches; all unmatched
            // voices share the null group.
            val groups = toMutableList.groupBy { voice ->
                findLocalizedValues(linkedHashMap2, voice.second)?.let { Z5.l_2.x(it, 62) }
            }
            for (group in groups.values) {
                val voiceNames = group.map { it.first }
                // Without remote names for the group, the bundled localized names are used. An
                // empty pool assigns nothing, so those voices show their raw name.
                val pool = findLocalizedValues(linkedHashMap2, group.first().second) ?: localized
                val assigned: Map<String, String> = if (pool.isEmpty()) {
                    emptyMap()
                } else {
                    val uses = HashMap<String, Int>()
                    val byVoice = HashMap<String, String>()
                    // Start at a hash-chosen name, take the first one still free and number repeats.
                    for (voiceName in Z5.n_2.R(voiceNames) as List<String>) {
                        // floorMod keeps the start index non-negative for negative hash codes:
                        // with hashCode -7 and 3 names, it is 2, so the candidates are pool[2],
                        // pool[0], pool[1].
                        val floorMod = Math.floorMod(voiceName.hashCode(), pool.size)
                        val candidates = pool.indices.map { pool[(it + floorMod) % pool.size] }
                        // When every name in the pool is taken, the voice falls back to its
                        // hash-chosen name, and the count below numbers the repeat. With 3 names
                        // and a fourth voice starting at pool[1], the result is "pool[1] 2".
                        var chosen = candidates.firstOrNull { !uses.containsKey(it) } ?: pool[floorMod]
                        val count = (uses[chosen] ?: 0) + 1
                        uses[chosen] = count
                        // The first holder of a name keeps it bare; only later holders get the "
                        // 2", " 3" suffix.
                        if (count != 1) {
                            chosen = "$chosen $count"
                        }
                        byVoice[voiceName] = chosen
                    }
                    byVoice
                }
                hashMap.putAll(assigned)
            }
            optional.i0(names)
        }
        val value2 = names as Map<String, String>
        optional.X(1691636767)
        for (next in subList) {
            // Locales without a country, such as "de", show the language name instead.
            val displayCountry = next.locale.getDisplayCountry(Locale.getDefault())
            val subtitle = if (!displayCountry.isBlank()) displayCountry else next.locale.getDisplayLanguage(
                Locale.getDefault()
            )
            val root = next.name
            val str3 = value2[root] ?: root
            // This gives titles like "Name · United States".
            val title = "$str3 \u00b7 $subtitle"
            optional.X(1691643787)
            val chips = StringBuilder()
            // Quality of 400 or more gets two stars, 300–399 gets one, and lower gets none.
            if (next.quality >= 400) {
                chips.append("\u2605\u2605 ")
            } else if (next.quality >= 300) {
                chips.append("\u2605 ")
            }
            chips.append(V4.K4_2.a(if (next.network) 2131755554 else 2131755553, optional))
            val subtitle2 = chips.toString()
            optional.p(false)
            val checked = string2 == root
            // The per-voice click is rebuilt when viewModel changes or this row shows a different
            // voice.
            val voiceChanged = (callbackFlags == 256) or optional.i(next)
            var voiceClick = optional.L()
            if (voiceChanged || voiceClick === empty) {
                voiceClick = LanguageSection3(26, viewModel, next)
                optional.i0(voiceClick)
            }
            LanguageOption(
                title,
                subtitle2,
                checked,
                voiceClick as LanguageSection3,
                optional,
                0
            )
        }
        optional.p(false)
        if (anyList.size > 4) {
            optional.X(1691653950)
            var toggle = optional.L()
            if (toggle === empty) {
                toggle = ExpandToggleLambda(expanded, 9)
                optional.i0(toggle)
            }
            S.L2_2.k(
                toggle as ExpandToggleLambda,
                null,
                false,
                null,
                null,
                null,
                f0.i_2.d(-1237878723, RememberScheduleScreenKt(anyList, expanded, 2), optional),
                optional,
                805306374,
                510
            )
        } else {
            optional.X(884705389)
        }
        optional.p(false)
    } else {
        optional.R()
    }
    // On recomposition, the function is re-run with the same arguments.
    optional.t()?.let { scope ->
        scope.d = LanguageListRestart(mediaType, streamContent, viewModel, offset, 1)
    }
}

fun LanguageOption(
    title: String,
    subtitle: String?,
    selected: Boolean,
    onClick: () -> Unit,
    composer: X.o_2,
    changed: Int,
) {
    composer.Z(525368424)
    val flags = changed or (if (composer.g(title)) 4 else 2)
    val dirty = (if ((changed and 48) == 0) flags or (if (composer.g(subtitle)) 32 else 16) else flags) or
        (if (composer.h(selected)) 256 else 128) or (if (composer.i(onClick)) 2048 else 1024)
    // 1170 is the four "same" bits for title, subtitle, selected and onClick; the row is redrawn
    // unless all are unchanged.
    if (composer.O(dirty and 1, (dirty and 1171) != 1170)) {
        val rowModifier = androidx.compose.foundation.layout.a_2.m(
            androidx.compose.foundation.a_2.e(androidx.compose.foundation.layout.d_2.a, false, null, null, onClick, 7),
            0.0f,
            2,
            1
        )
        val alignment = j0.c_2.w
        val rowPolicy = A.s0_2.a(A.i_2.a, alignment, composer, 48)
        val rowKeyHash = composer.P
        val rowLocals = composer.m()
        val rowMaterialized = j0.a_2.c(composer, rowModifier)
        val setNode = I0.j.b
        composer.b0()
        if (composer.O) {
            composer.l(setNode)
        } else {
            composer.l0()
        }
        val setPolicy = I0.j.f
        X.b_2.D(composer, rowPolicy, setPolicy)
        val setLocals = I0.j.e
        X.b_2.D(composer, rowLocals, setLocals)
        val setKeyHash = I0.j.g
        if (composer.O || composer.L() != rowKeyHash) {
            e0.c_2.v(rowKeyHash, composer, rowKeyHash, setKeyHash)
        }
        val setModifier = I0.j.d
        X.b_2.D(composer, rowMaterialized, setModifier)
        // Shifting by 6 moves the selected and onClick flags (128–2048) into the radio's own flag
        // positions (2–32).
        S.J2_2.a(selected, onClick, null, false, null, composer, dirty shr 6 and 126)
        if (!(1.0f > 0.0)) {
            B.a_2.a("invalid weight; must be greater than zero")
        }
        val element = LayoutWeightElement(1.0f, true)
        val columnPolicy = A.w_2.a(A.i_2.c, j0.c_2.y, composer, 0)
        val columnKeyHash = composer.P
        val columnLocals = composer.m()
        val columnMaterialized = j0.a_2.c(composer, element)
        composer.b0()
        if (composer.O) {
            composer.l(setNode)
        } else {
            composer.l0()
        }
        X.b_2.D(composer, columnPolicy, setPolicy)
        X.b_2.D(composer, columnLocals, setLocals)
        if (composer.O || composer.L() != columnKeyHash) {
            e0.c_2.v(columnKeyHash, composer, columnKeyHash, setKeyHash)
        }
        X.b_2.D(composer, columnMaterialized, setModifier)
        val localTypography = S.I4_2.a
        S.A4_2.b(
            title, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0,
            (composer.k(localTypography) as S.H4_2).k, composer, dirty and 14, 0, 65534
        )
        // A null subtitle still opens and closes a group, so both branches keep the same
        // structure.
        if (subtitle == null) {
            composer.X(175056078)
            composer.p(false)
        } else {
            composer.X(175056079)
            val subtitleStyle = (composer.k(localTypography) as S.H4_2).o
            S.A4_2.b(
                subtitle, null, (composer.k(S.X_2.a) as S.V_2).s, 0L, null, null, null, 0L, null, null, 0L, 0,
                false, 0, 0, subtitleStyle, composer, 0, 0, 65530
            )
            composer.p(false)
        }
        // The first call closes the column and the second closes the row, in reverse order of
        // opening.
        composer.p(true)
        composer.p(true)
    } else {
        composer.R()
    }
    composer.t()?.let { scope ->
        scope.d = LanguageOptionRestart(title, subtitle, selected, onClick, changed)
    }
}
