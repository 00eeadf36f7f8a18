/*
 * Walks an int progression from first toward last by step, returning each value as an int or a
 * boxed Object; whether any element exists is decided once, in the constructor.
 */
package app.range;

import collections.IntIterable;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IntProgressionIterator implements Iterator, IntIterable {
   public final int step;
   public final int last;
   public boolean hasNextFlag;
   public int next;

   @Override
   public final boolean hasNext() {
      return this.hasNextFlag;
   }

   @Override
   public final Object next() {
      return this.nextInt();
   }

   /**
    * Stops only after the value equal to last has been returned: first 1, last 7, step 3 yields 1,
    * 4, 7, and the next call throws.
    */
   public final int nextInt() {
      int value = this.next;
      if (value == this.last) {
         if (!this.hasNextFlag) {
            throw new NoSuchElementException();
         }

         this.hasNextFlag = false;
      } else {
         this.next += this.step;
      }

      return value;
   }

   @Override
   public final void remove() {
      throw new UnsupportedOperationException("Operation is not supported for read-only collection");
   }

   public IntProgressionIterator(int first, int last, int step) {

      this.step = step;
      this.last = last;
      boolean hasElements;
      if (this.step > 0) {
         hasElements = first <= this.last;
      } else {
         hasElements = first >= this.last;
      }

      // For an empty progression, next is set to last and the flag to false, so the first nextInt
      // call throws.
      this.hasNextFlag = hasElements;
      this.next = this.hasNextFlag ? first : this.last;
   }
}
