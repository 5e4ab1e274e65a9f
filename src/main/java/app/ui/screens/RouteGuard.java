package app.ui.screens;

import X.MutableState;

import com.zalmebex.app.data.cloud.AppConfig;

import c6.Continuation;

import e6.SuspendLambda;

import n6.Function2;

import y6.CoroutineScope;

import Y5.ResultUtils;
import Y5.Unit;

import v6.StringUtils;

/**
 * Sends the user home when the first segment of the route belongs to a feature that is switched
 * off.
 */
public final class RouteGuard extends SuspendLambda implements Function2 {
    public final MutableState configState;
    public final ChatRouter navigator;
    public final String route;
    public final boolean liveFlag;

    public RouteGuard(String route, boolean liveFlag, ChatRouter navigator, MutableState configState, Continuation completion) {
        super(2, completion);
        this.route = route;
        this.liveFlag = liveFlag;
        this.navigator = navigator;
        this.configState = configState;
    }

    @Override
    public final Continuation create(Continuation completion, Object scope) {
        return new RouteGuard(this.route, this.liveFlag, this.navigator, this.configState, completion);
    }

    @Override
    public final Object invoke(Object scopeObj, Object continuation) {
        RouteGuard guard = (RouteGuard) create((Continuation) continuation, (CoroutineScope) scopeObj);
        Unit unit = Unit.INSTANCE;
        guard.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultUtils.checkResult(result);
        // Only the first path segment counts, so "author/12?tab=1" becomes "author". A route with
        // neither '?' nor '/' is used whole.
        String prefix = StringUtils.substringBefore(StringUtils.substringBefore(this.route, '?'), '/');
        int hashCode = prefix.hashCode();
        MutableState state = this.configState;
        ChatRouter routeNav = this.navigator;
        // Breaking out of the switch sends the user back home because the route's feature is unavailable
        switch (hashCode) {
            case -1406328437:
                // "author" and "authors" share the "authors" flag.
                if (prefix.equals("author")) {
                    if (((AppConfig) state.getValue()).isFeatureEnabled("authors")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case -646508472:
                if (prefix.equals("authors")) {
                    if (((AppConfig) state.getValue()).isFeatureEnabled("authors")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case 3045982:
                if (prefix.equals("call")) {
                    // "call" and "voice" need liveFlag as well as their own config flag.
                    if (this.liveFlag && ((AppConfig) state.getValue()).isFeatureEnabled("liveCall")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case 97193474:
                if (prefix.equals("faith")) {
                    if (((AppConfig) state.getValue()).isFeatureEnabled("faith")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case 103662516:
                if (prefix.equals("manga")) {
                    if (((AppConfig) state.getValue()).isFeatureEnabled("manga")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case 112386354:
                if (prefix.equals("voice")) {
                    if (this.liveFlag && ((AppConfig) state.getValue()).isFeatureEnabled("voiceChat")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case 113318802:
                if (prefix.equals("world")) {
                    if (((AppConfig) state.getValue()).isFeatureEnabled("world")) return Unit.INSTANCE;
                    break;
                }
                return Unit.INSTANCE;
            case 1429828318:
                if (prefix.equals("assistant")) {
                    // "assistant" depends only on liveFlag, with no config flag.
                    if (!this.liveFlag) break;
                    return Unit.INSTANCE;
                }
                return Unit.INSTANCE;
            // Unknown prefixes, including an empty one, are never redirected.
            default:
                return Unit.INSTANCE;
        }
        routeNav.navigate(Screen.HOME.route, true);
        return Unit.INSTANCE;
    }
}
