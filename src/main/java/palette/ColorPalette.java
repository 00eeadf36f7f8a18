/*
 * Holds an int key, an int array of colors and a float weight. Only colors can be reassigned after
 * construction.
 */
package palette;

public final class ColorPalette {

   public int[] colors;
   public final float weight;
   public final int key;

   public ColorPalette(int key, int[] colors, float weight)
   {
      this.key = key;
      this.colors = colors;
      this.weight = weight;
   }
}
