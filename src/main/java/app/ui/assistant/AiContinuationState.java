/*
 * Holds the inputs and resume data for a suspended call of ChatComposables.findMatchingBook. j
 * stores the resumed result, sets the sign bit of label, and calls findMatchingBook again with
 * three nulls and this object.
 */
package app.ui.assistant;

import app.actions.AppContainer;

import app.books.db.GutenbergRepository;

public final class AiContinuationState extends e6.c_2 {
    public AppContainer container;
    public String firstText;
    public String secondText;
    public GutenbergRepository repository;
    public Object result;
    public int label;

    @Override
    public final Object j(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ChatComposables.findMatchingBook(null, null, null, this);
    }

    public AiContinuationState(c6.c_2 completion) {
        super(completion);
    }
}
