/*
 * Adds one throwable to another's suppressed list through reflection, so callers work whether or
 * not the runtime's Throwable offers addSuppressed. A nested holder looks up the reflective
 * methods once, at its class initialization, and addSuppressed reuses the cached Method, doing
 * nothing when none was found. Failures are rethrown unchecked. createRandom returns a new
 * StoredRandom on each call.
 */
package app.exceptions;

import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import util.random.RandomProvider;
import util.random.StoredRandom;

/**
 * Calls Throwable.addSuppressed reflectively when the runtime provides it
 */
public class SuppressionHelper {
    private static final class SuppressionMethods {
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;
        public static final SuppressionMethods instance = new SuppressionMethods();

        static {
            Method[] throwableMethods = Throwable.class.getMethods();
            Intrinsics.checkNotNullExpressionValue(throwableMethods, "throwableMethods");
            Method addSuppressed = null;
            // Takes the first public method named addSuppressed whose last parameter type is
            // Throwable. If none matches, the field stays null.
            for (Method method : throwableMethods) {
                boolean condition = Intrinsics.areEqual(method.getName(), "addSuppressed");

                Object last;
                if (condition) {
                    Class[] parametersType = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parametersType, "it.parameterTypes");
                    last = ArraysKt.last(parametersType);
                    condition = Intrinsics.areEqual(last, Throwable.class);
                }

                if (condition) {
                    addSuppressed = method;
                    break;
                }
            }

            addSuppressedMethod = addSuppressed;
            Method getSuppressed = null;
            // getSuppressed is matched by name only and likewise stays null when absent.
            for (Method method : throwableMethods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }

            }

            getSuppressedMethod = getSuppressed;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        // The null checks sit inside the try, so their exceptions also leave through sneakyThrow
        // unchanged. An exception raised inside addSuppressed itself arrives wrapped in
        // InvocationTargetException.
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method addSuppressedMethod = SuppressionHelper.SuppressionMethods.addSuppressedMethod;
            if (addSuppressedMethod != null) {
                addSuppressedMethod.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public RandomProvider createRandom() {
        return new StoredRandom();
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast a no-op at runtime, so checked throwables pass the compiler. The
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
