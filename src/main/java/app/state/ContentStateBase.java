/*
 * Abstract base that places ContentState under SerialKindBase and adds no members.
 */
package app.state;

import app.di.SerialKindBase;

public abstract class ContentStateBase extends SerialKindBase {
}
