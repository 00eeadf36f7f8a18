/*
 * Generic response holder with a success flag, an error code and message, one data object and two
 * arrays. Iterating a Result walks dataList only, so data and localCornerWord are never visited.
 * empty() builds a successful placeholder, and toString prints both arrays element by element.
 */
package com.elvoza.puddingvoice.bean;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * 响应实体类
 */
public class Result<T> implements Iterable<T> {
    /**
     * 是否成功
     */
    public boolean isSuccess;

    /**
     * 错误码
     */
    public String errorCode;

    /**
     * 错误信息
     */
    public String errorMessage;

    /**
     * 单对象
     */
    public T data;

    /**
     * 多对象
     */
    public T[] dataList;

    /**
     * 是否显示查找名称
     */
    public boolean isShowFindName;

    public T[] localCornerWord;

    /**
     * 占位结果
     *
     * @param <T> 泛型
     * @return 结果
     */
    public static <T> Result<T> empty() {
        // The placeholder counts as a success with empty, not null, error strings; isShowFindName
        // is left at its default false.
        Result<T> result = new Result<>();
        result.isSuccess = true;
        result.errorCode = "";
        result.errorMessage = "";
        result.data = null;
        result.dataList = null;
        result.localCornerWord = null;
        return result;
    }

    @Override
    public Iterator<T> iterator() {
        return new ResultIterator();
    }

    /**
     * Each call to iterator() makes a new ResultIterator with its own index, so two loops over the
     * same Result do not disturb each other.
     */
    private class ResultIterator implements Iterator<T> {
        private int index = 0;

        @Override
        public boolean hasNext() {
            // dataList is read from the enclosing Result on every call, so a null array yields no
            // elements and replacing the array mid-loop changes what the loop sees next.
            return dataList != null && index < dataList.length;
        }

        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException("No more elements in Result.dataList");
            }
            return dataList[index++];
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Result{");
        sb.append("isSuccess=").append(isSuccess);
        sb.append(", errorCode='").append(errorCode).append('\'');
        sb.append(", errorMessage='").append(errorMessage).append('\'');
        sb.append(", data=").append(data);
        sb.append(", dataList=");
        // A null array prints as null and an empty one as [], so the two cases stay apart; an
        // array holding a and b prints as [a, b].
        if (dataList == null) {
            sb.append("null");
        } else if (dataList.length == 0) {
            sb.append("[]");
        } else {
            sb.append("[");
            for (int i = 0; i < dataList.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(dataList[i]);
            }
            sb.append("]");
        }
        sb.append(", isShowFindName=").append(isShowFindName);
        sb.append(", localCornerWord=");
        if (localCornerWord == null) {
            sb.append("null");
        } else if (localCornerWord.length == 0) {
            sb.append("[]");
        } else {
            sb.append("[");
            for (int i = 0; i < localCornerWord.length; i++) {
                if (i > 0) sb.append(", ");
                sb.append(localCornerWord[i]);
            }
            sb.append("]");
        }
        sb.append('}');
        return sb.toString();
    }
}
