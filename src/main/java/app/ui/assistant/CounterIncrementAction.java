/*
 * Callback holding a variant and an int state. Each invoke reads the state with h() and writes it
 * back with i().
 */
package app.ui.assistant;

/**
 * Increments the counter state, or sets it to 0 or 1.
 */
public final class CounterIncrementAction implements n6.a_2 {
    public final int variant;
    public final X.c0_2 counter;

    public CounterIncrementAction(int variant, X.c0_2 counter) {
        this.variant = variant;
        this.counter = counter;
    }

    @Override
    public final Object invoke() {
        // Variants 0 to 7 run identical code, so any of them increments. Variant 8 resets the
        // state to 0, and every other value, negatives included, sets it to 1.
        switch (variant) {
            case 0: {
                X.c0_2 mutableIntState = this.counter;
                // The read and the write are separate calls, so a change made between them is
                // overwritten. For example, a state of 4 becomes 5. No bound is checked, so
                // Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 1: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 2: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 3: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 4: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 5: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 6: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 7: {
                X.c0_2 mutableIntState = this.counter;
                mutableIntState.i(mutableIntState.h() + 1);
                break;
            }
            case 8: {
                this.counter.i(0);
                break;
            }
            default: {
                this.counter.i(1);
                break;
            }

        }

        return Y5.C_2.a;
    }

}
