package app.collections;

import kotlin.collections.ArraysKt;

public abstract class ArrayFunctions {
    // Last element; an empty array throws NoSuchElementException.
    public static <T> T last(T[] array) {
        return ArraysKt.last(array);
    }
}
