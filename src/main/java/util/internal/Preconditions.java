package util.internal;

import kotlin.jvm.internal.Intrinsics;

public abstract class Preconditions {
    // Throws NullPointerException naming the expression when value is null.
    public static void checkNotNullValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
