package com.beltanix.core.lang;

import com.google.common.base.Function;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Array;

public class ArrayHelper {

    private ArrayHelper() {
    }

    /**
     * Applies the function to each element. The result is an array of the function's output type,
     * as its class declares it, so it can be cast to that array type.
     */
    @SuppressWarnings("unchecked")
    public static <F, T> T[] transform(Function<F, T> function, F[] array) {
        Class<?> outputType = TypeToken.of(function.getClass())
                .resolveType(Function.class.getTypeParameters()[1]).getRawType();
        T[] result = (T[]) Array.newInstance(outputType, array.length);
        for (int i = 0; i < array.length; i++) {
            result[i] = function.apply(array[i]);
        }
        return result;
    }
}
