/*
 * Maps an action code to one SpeechPlayer command. Codes 0 and 3 skip a sentence back or forward,
 * and 1 and 2 move one sentence back or forward. Code 4 seeks to 0, and any other code seeks to
 * -1.
 */
package app.reader2;

import kotlin.jvm.functions.Function0;

import app.speech.SpeechPlayer;

import kotlin.Unit;

public final class PageNavLambda implements Function0<Unit> {
    public final int action;
    public final SpeechPlayer player;

    public PageNavLambda(SpeechPlayer speechPlayer, int i) {
        this.action = i;
        player = speechPlayer;
    }

    @Override
    public final Unit invoke() {
        switch (this.action) {
            case 0:
                // Both skip directions pass false as the second argument.
                player.skipSentence(-1, false);
                return Unit.INSTANCE;
            case 1:
                player.moveSentence(-1);
                return Unit.INSTANCE;
            case 2:
                player.moveSentence(1);
                return Unit.INSTANCE;
            case 3:
                player.skipSentence(1, false);
                return Unit.INSTANCE;
            case 4:
                player.seekTo(0);
                return Unit.INSTANCE;
            default:
                player.seekTo(-1);
                return Unit.INSTANCE;
        }
    }
}
