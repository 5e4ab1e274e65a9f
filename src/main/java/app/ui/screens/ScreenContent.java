/*
 * A two-argument composable body taking a composer and change flags, which draws one of two
 * screens depending on tag. Tag 1 keeps a ScreenLoader in the composer's remembered slot and
 * passes it as the click action of an AppButton with the book-detail footer slot. Any other tag
 * forwards its stored arguments to ComposeScreens.TimelineEntry. Both paths return Unit.
 */
package app.ui.screens;

import app.actions.AppContainer;
import app.ai.sheet.ComposeScreens;
import app.bookdetail.BookDetailRoute;
import app.catalog.CatalogBook;
import app.catalog.Passage;
import app.progress.ScreenLoader;

import S.AppButton;
import S.NavigationHost;

import X.Composer;
import X.ComposerEmpty;
import X.ComposerUtils;
import X.MutableState;

import f0.ComposableLambdas;

import n6.Function0;
import n6.Function1;
import n6.Function2;

import Y5.Unit;

import y6.CoroutineScope;

import java.util.Map;

/**
 * One class holds two composable bodies, chosen by tag (tag 0 is ReaderNavHost.AppContent). The six Object fields take a different
 * type under each tag, so each constructor's assignments must match the casts in that tag's branch
 * of invoke.
 */
public final class ScreenContent implements Function2 {
    /**
     * Set to 1 by the first constructor and 2 by the second; 2 falls to the default branch of
     * invoke.
     */
    public final int tag;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object name;
    public final Object owner;
    public final Object extra;

    /**
     * Fills the slots with exactly the types the tag 1 branch casts back.
     */
    public ScreenContent(AppContainer container, CatalogBook book, NavigationHost navHost, MutableState owner, String name, CoroutineScope scope) {
        this.tag = 1;
        this.first = scope;
        this.second = container;
        this.third = book;
        this.name = name;
        this.owner = owner;
        this.extra = navHost;
    }

    /**
     * Stores passage, map, three callbacks and a one-argument callback in the order TimelineEntry
     * takes them.
     */
    public ScreenContent(Passage name, Map owner, Function0 first, Function0 second, Function0 third, Function1 extra, int index) {
        this.tag = 2;
        this.name = name;
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int changed;
        switch (this.tag) {
            case 1:
                Composer composer2 = (Composer) composerObj;
                changed = ((Integer) changedObj).intValue();
                // The second argument is false only when the low two bits of changed equal 2. For
                // example, changed 2 lets the composer skip, while 0 or 3 force the body to run.
                if (composer2.shouldExecute(changed & 1, (changed & 3) != 2)) {
                    CoroutineScope coroutineScope = (CoroutineScope) this.first;
                    AppContainer container = (AppContainer) this.second;
                    CatalogBook book = (CatalogBook) this.third;
                    String str2 = (String) this.name;
                    MutableState mutableState2 = (MutableState) this.owner;
                    NavigationHost navHost = (NavigationHost) this.extra;
                    // Uses | rather than || so every check runs each time. Only scope, container,
                    // book and name form the key, so a new state or nav host alone reuses the old
                    // loader.
                    boolean invalid = composer2.changedInstance(coroutineScope) | composer2.changedInstance(container) | composer2.changedInstance(book) | composer2.changed(str2);
                    Object rememberedValue = composer2.rememberedValue();
                    // ComposerEmpty.INSTANCE means nothing has been remembered yet, as on first
                    // composition.
                    if (invalid || rememberedValue == ComposerEmpty.INSTANCE) {
                        ScreenLoader screenLoader = new ScreenLoader(container, book, navHost, mutableState2, str2, coroutineScope);
                        composer2.updateRememberedValue(screenLoader);
                        rememberedValue = screenLoader;
                    }
                    AppButton.button((Function0) rememberedValue, null, false, null, null, null, BookDetailRoute.footerSlot, composer2, 805306368, 510);
                } else {
                    // Leaves the previous output of this group in place when execution is skipped.
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) composerObj;
                // Has no skip check, so every invocation rebuilds the timeline entry from the
                // second constructor's slots.
                ComposeScreens.TimelineEntry((Passage) this.name, (Map) this.owner, (Function0) this.first, (Function0) this.second, (Function0) this.third, (Function1) this.extra, composer3, ComposerUtils.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
