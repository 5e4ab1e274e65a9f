/*
 * Coroutine job that, when run, calls VoiceChatController.onUtteranceDone with the captured
 * controller and session id. invoke creates a fresh copy through h and runs its j immediately,
 * returning Y5.C_2.a.
 */
package app.ai;

public final class SessionPauseJob extends e6.i_2 implements n6.e_2 {
    public final String $sid;
    public final VoiceChatController this$0;

    public SessionPauseJob(VoiceChatController voiceChatController, String str, c6.c_2 hVar) {
        super(2, hVar);
        this.this$0 = voiceChatController;
        this.$sid = str;
    }

    @Override
    public final c6.c_2 h(c6.c_2 hVar, Object obj) {
        return new SessionPauseJob(this.this$0, this.$sid, hVar);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        y6.y_2 scope = (y6.y_2) obj;
        // The scope passed to h is not kept by the new job.
        SessionPauseJob job = (SessionPauseJob) h((c6.c_2) obj2, scope);
        job.j(Y5.C_2.a);
        return Y5.C_2.a;
    }

    @Override
    public final Object j(Object obj) {
        Y5.a_2.e(obj);
        VoiceChatController.onUtteranceDone(this.this$0, this.$sid);
        return Y5.C_2.a;
    }
}
