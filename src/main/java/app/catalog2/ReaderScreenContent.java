package app.catalog2;

import activity.ResultLauncher;

import app.di.LazyLists;

import common.ReaderPadding;

import core.Unit;

import focus.FocusManager;

import functions.Function1;
import functions.Function2;

import material.ButtonColors;

import app.ui.screens.NavActions;

import runtime.Composer;
import runtime.ComposerConstants;
import runtime.MutableIntState;
import runtime.MutableState;

import scopes.CoroutineScope;

import app.actions.AppContainer;

import snapshots.ReaderPagerState;

import android.content.Context;

import androidx.compose.foundation.layout.FillElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen body that lays out a full-size lazy column. Its item content is remembered across
 * recompositions and rebuilt only when a checked input changes.
 */
public final class ReaderScreenContent implements Function2 {
    public final NavActions client;
    public final MutableState state;
    public final MutableState listState;
    public final FocusManager cache;
    public final List pages;
    public final boolean loading;
    public final MutableState error;
    public final ButtonColors settings;
    public final boolean fullscreen;
    public final List chapters;
    public final List bookmarks;
    public final CoroutineScope scope;
    public final AppContainer source;
    public final ResultLauncher navigator;
    public final ArrayList history;
    public final List tabs;
    public final List filters;
    public final List results;
    public final Context context;
    public final List sources;
    public final ReaderPagerState theme;
    public final MutableState refresh;
    public final MutableState visible;
    public final MutableState selected;
    public final MutableIntState mode;
    public final MutableState progress;
    public final MutableState title;
    public final MutableState subtitle;

    /**
     * Parameter order differs from field order. container is stored as source, focusManager as
     * cache and readerPagerState as theme.
     */
    public ReaderScreenContent(AppContainer container,
                               NavActions client,
                               ButtonColors settings,
                               MutableState state,
                               MutableState listState,
                               MutableState error,
                               MutableState title,
                               MutableState subtitle,
                               MutableState visible,
                               MutableState selected,
                               MutableState progress,
                               MutableState refresh,
                               MutableIntState mode,
                               Context context,
                               ResultLauncher navigator,
                               ReaderPagerState readerPagerState,
                               ArrayList history,
                               List pages,
                               List chapters,
                               List bookmarks,
                               List tabs,
                               List filters,
                               List results,
                               List sources,
                               FocusManager focusManager,
                               CoroutineScope coroutineScope,
                               boolean loading,
                               boolean fullscreen) {
        this.client = client;
        this.state = state;
        this.listState = listState;
        this.cache = focusManager;
        this.pages = pages;
        this.loading = loading;
        this.error = error;
        this.settings = settings;
        this.fullscreen = fullscreen;
        this.chapters = chapters;
        this.bookmarks = bookmarks;
        this.scope = coroutineScope;
        this.source = container;
        this.navigator = navigator;
        this.history = history;
        this.tabs = tabs;
        this.filters = filters;
        this.results = results;
        this.context = context;
        this.sources = sources;
        this.theme = readerPagerState;
        this.title = title;
        this.subtitle = subtitle;
        this.visible = visible;
        this.selected = selected;
        this.mode = mode;
        this.progress = progress;
        this.refresh = refresh;
    }

    public final Object invoke(Object object, Object object2) {
        Composer composer = (Composer) object;
        int intValue = (Integer) object2;

        // When bits 0 and 1 of the mask equal 2, shouldExecute may skip the body. The else branch
        // then jumps to the group end without emitting anything.
        int changed = intValue & 1;
        boolean shouldExecute = (intValue & 3) != 2;
        if (composer.shouldExecute(changed, shouldExecute)) {
            FillElement fill = androidx.compose.foundation.layout.d_2.c;
            // Every padding value is zero except the fourth, which is 40.
            ReaderPadding padding = androidx.compose.foundation.layout.a_2.c(0.0F, 0.0F, 0.0F, 40, 7);
            // The list content is rebuilt only when one of its inputs changed.
            boolean invalid = composer.changedInstance(client);
            // Not every captured value is checked. title, subtitle, visible, selected, progress,
            // refresh, mode and theme go into the content but are never compared, so a new
            // instance of only one of them keeps the old content.
            invalid |= composer.changed(state);
            invalid |= composer.changed(listState);
            invalid |= composer.changedInstance(cache);
            // Lists and objects use changedInstance, while state holders and booleans use changed.
            // Use the same style for any new input.
            invalid |= composer.changedInstance(pages);
            invalid |= composer.changed(loading);
            invalid |= composer.changed(error);
            invalid |= composer.changed(settings);
            invalid |= composer.changed(fullscreen);
            invalid |= composer.changedInstance(chapters);
            invalid |= composer.changedInstance(bookmarks);
            invalid |= composer.changedInstance(scope);
            invalid |= composer.changedInstance(source);
            invalid |= composer.changedInstance(navigator);
            invalid |= composer.changedInstance(history);
            invalid |= composer.changedInstance(tabs);
            invalid |= composer.changedInstance(filters);
            invalid |= composer.changedInstance(results);
            invalid |= composer.changedInstance(context);
            invalid |= composer.changedInstance(sources);
            // EMPTY marks a slot that has never been written, so the first composition always
            // builds the content.
            Object content = composer.rememberedValue();
            if (invalid || content == ComposerConstants.EMPTY) {
                // Arguments follow LazyColumnContent's own order, not this class's. container
                // comes first and pages comes after sources, so match positions when adding a
                // parameter.
                LazyColumnContent lazyColumnContent = new LazyColumnContent(source,
                            client,
                            settings,
                            state,
                            listState,
                            error,
                            title, subtitle,
                            visible,
                            selected,
                            progress,
                            refresh,
                            mode,
                            context,
                            navigator,
                            theme,
                            history,
                            chapters,
                            bookmarks,
                            tabs,
                            sources,
                            pages,
                            filters,
                            results,
                            cache,
                            scope,
                            fullscreen,
                            loading);
                // Storing the instance lets a recomposition with unchanged inputs reuse the same
                // object.
                composer.updateRememberedValue(lazyColumnContent);
                content = lazyColumnContent;
            }
            // content is cast to Function1, so anything kept in this remembered slot must be one.
            LazyLists.lazyColumn(fill, null, padding, false, null, null, null, false, null, (Function1) content, composer, 390, 506);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
