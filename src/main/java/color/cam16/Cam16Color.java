/*
 * Holds a color as CAM16 hue in degrees, chroma and lightness J. colorfulness holds the UCS J*,
 * and labA and labB hold the UCS a* and b*. fromArgb converts sRGB in several steps under
 * ViewingConditions.DEFAULT: linear RGB to XYZ, to CAM16 RGB, to discounted and compressed cone
 * responses, then to opponent axes that yield hue, J and chroma. fromJch fills the same fields
 * straight from J, C and h with no RGB step. toXyz runs the model backwards under given conditions
 * to an ARGB int. applyOffset uses the six fields as offsets to move a point.
 */
package color.cam16;

import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public final class Cam16Color {
    public float chroma;
    public float colorfulness;
    public float hue;
    public float labA;
    public float labB;
    public float lightness;

    public Cam16Color(float hue, float chroma, float lightness, float colorfulness, float labA, float labB) {
        this.hue = hue;
        this.chroma = chroma;
        this.lightness = lightness;
        this.colorfulness = colorfulness;
        this.labA = labA;
        this.labB = labB;
    }

    public static Cam16Color fromArgb(int argb) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float redLinear = AttributeUtils.linearized(Color.red(argb));
        float greenLinear = AttributeUtils.linearized(Color.green(argb));
        float blueLinear = AttributeUtils.linearized(Color.blue(argb));
        // linear sRGB to XYZ
        float[][] srgbToXyz = AttributeUtils.SRGB_TO_XYZ;
        float[] xRow = srgbToXyz[0];
        float x = xRow[0] * redLinear + xRow[1] * greenLinear + xRow[2] * blueLinear;
        float[] yRow = srgbToXyz[1];
        float y = yRow[0] * redLinear + yRow[1] * greenLinear + yRow[2] * blueLinear;
        float[] zRow = srgbToXyz[2];
        float z = zRow[0] * redLinear + zRow[1] * greenLinear + zRow[2] * blueLinear;
        // XYZ to the CAM16 RGB space
        float[][] xyzToCam = AttributeUtils.XYZ_TO_CAM16RGB;
        float[] redRow = xyzToCam[0];
        float redCam = redRow[0] * x + redRow[1] * y + redRow[2] * z;
        float[] greenRow = xyzToCam[1];
        float greenCam = greenRow[0] * x + greenRow[1] * y + greenRow[2] * z;
        float[] blueRow = xyzToCam[2];
        float blueCam = blueRow[0] * x + blueRow[1] * y + blueRow[2] * z;
        float[] rgbD = viewingConditions.rgbD;
        float flRoot = viewingConditions.flRoot;
        float surroundFactor = viewingConditions.surroundFactor;
        float aw = viewingConditions.aw;
        // rgbD scales each channel by its adaptation factor before compression.
        float redD = rgbD[0] * redCam;
        float greenD = rgbD[1] * greenCam;
        float blueD = rgbD[2] * blueCam;
        float fl = viewingConditions.fl;
        // Compression: f = (|x|·FL/100)^0.42, then response = sign·400·f/(f + 27.13). An input of
        // 0 gives 0, and large inputs approach 400. signum keeps negative channels negative.
        float redAf = (float) Math.pow(Math.abs(redD) * fl / 100.0, 0.42);
        float greenAf = (float) Math.pow(Math.abs(greenD) * fl / 100.0, 0.42);
        float blueAf = (float) Math.pow(Math.abs(blueD) * fl / 100.0, 0.42);
        float redA = Math.signum(redD) * 400.0f * redAf / (redAf + 27.13f);
        float greenA = Math.signum(greenD) * 400.0f * greenAf / (greenAf + 27.13f);
        float blueA = Math.signum(blueD) * 400.0f * blueAf / (blueAf + 27.13f);
        double blueADouble = blueA;
        // Opponent axes: a = (11R − 12G + B)/11 and b = (R + G − 2B)/9.
        float redGreen = (float) (greenA * -12.0 + redA * 11.0 + blueADouble) / 11.0f;
        float yellowBlue = (float) (redA + greenA - blueADouble * 2.0) / 9.0f;
        float greenScaled = greenA * 20.0f;
        // p2 = (40R + 20G + B)/20 is the achromatic base used for J. u = (20R + 20G + 21B)/20 goes
        // into the t denominator.
        float u = (21.0f * blueA + (redA * 20.0f + greenScaled)) / 20.0f;
        float p2 = (redA * 40.0f + greenScaled + blueA) / 20.0f;
        // Hue is atan2(b, a) in degrees, wrapped into [0, 360); for example, −30 becomes 330.
        float hue = (float) Math.atan2(yellowBlue, redGreen) * 180.0f / 3.1415927f;
        if (hue < 0.0f) {
            hue += 360.0f;
        } else if (hue >= 360.0f) {
            hue -= 360.0f;
        }
        float hueRadians = 3.1415927f * hue / 180.0f;
        // J = 100·(p2·nbb/aw)^(z·surroundFactor).
        float j = (float) Math.pow(p2 * viewingConditions.nbb / aw, viewingConditions.z * surroundFactor) * 100.0f;
        Math.sqrt(j / 100.0f);
        float awPlus4 = aw + 4.0f;
        // Eccentricity is 0.25·(cos(h + 2) + 3.8), times 50000/13 (3846.1538), Nc, Ncb and sqrt(a²
        // + b²), divided by u + 0.305. Adding 360 below 20.14 degrees does not change the cosine.
        float t = (float) (Math.cos((hue < 20.14 ? 360.0f + hue : hue) * 3.141592653589793 / 180.0 + 2.0) + 3.8)
                * 0.25f * 3846.1538f * viewingConditions.nc * viewingConditions.ncb * (float) Math.sqrt(yellowBlue * yellowBlue + redGreen * redGreen) / (u + 0.305f);
        float alpha = (float) Math.pow(1.64 - Math.pow(0.29, viewingConditions.n), 0.73) * (float) Math.pow(t, 0.9);
        // Chroma C = t^0.9 · (1.64 − 0.29^n)^0.73 · sqrt(J/100).
        float chroma = alpha * (float) Math.sqrt(j / 100.0);
        Math.sqrt(alpha * surroundFactor / awPlus4);
        // M = C·flRoot, and M* = ln(1 + 0.0228·M)/0.0228 (43.85965 = 1/0.0228). a* and b* place M*
        // along the hue angle.
        float mstar = (float) Math.log(flRoot * chroma * 0.0228f + 1.0f) * 43.85965f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        // The fourth argument is J* = 1.7J/(1 + 0.007J). For example, J = 50 gives 85/1.35 ≈
        // 62.96.
        return new Cam16Color(hue, chroma, j, 1.7f * j / (0.007f * j + 1.0f), astar, bstar);
    }

    /**
     * Builds the color from J, C and h under DEFAULT, deriving J*, a* and b* as fromArgb does.
     * Chroma is not checked against any RGB gamut, and chroma 0 gives a* = b* = 0.
     */
    public static Cam16Color fromJch(float lightness, float chroma, float hue) {
        ViewingConditions viewingConditions = ViewingConditions.DEFAULT;
        float surroundFactor = viewingConditions.surroundFactor;
        double lightnessFraction = lightness / 100.0;
        Math.sqrt(lightnessFraction);
        float awPlus4 = viewingConditions.aw + 4.0f;
        float m = viewingConditions.flRoot * chroma;
        Math.sqrt(chroma / (float) Math.sqrt(lightnessFraction) * viewingConditions.surroundFactor / awPlus4);
        float mstar = (float) Math.log(m * 0.0228 + 1.0) * 43.85965f;
        double hueRadians = 3.1415927f * hue / 180.0f;
        float astar = mstar * (float) Math.cos(hueRadians);
        float bstar = mstar * (float) Math.sin(hueRadians);
        return new Cam16Color(hue, chroma, lightness, 1.7f * lightness / (0.007f * lightness + 1.0f), astar, bstar);
    }

    /**
     * Moves point in place. The fractions map from [0, 1] to [−1, 1], so 0.5 gives 0. The point
     * then shifts by lightness and colorfulness plus hue·nx and chroma·ny. Finally a term built
     * from width and height, rotated by labB degrees and scaled by labA in radians, is added. With
     * both fractions at 0.5, the point moves only by (lightness, colorfulness).
     */
    public void applyOffset(float fractionX, float fractionY, int width, int height, float[] point) {
        float pointX = point[0];
        float pointY = point[1];
        // map fractions from [0, 1] to [-1, 1]
        float normalizedX = (fractionX - 0.5f) * 2.0f;
        float normalizedY = (fractionY - 0.5f) * 2.0f;
        float shiftedX = pointX + this.lightness;
        float shiftedY = pointY + this.colorfulness;
        float baseX = this.hue * normalizedX + shiftedX;
        float baseY = this.chroma * normalizedY + shiftedY;
        float rotation = (float) Math.toRadians(this.labB);
        float magnitude = (float) Math.toRadians(this.labA);
        double sinTerm = Math.sin(rotation) * (-width * normalizedX);
        double scaledY = height * normalizedY;
        float resultX = (float) (sinTerm - Math.cos(rotation) * scaledY) * magnitude + baseX;
        float resultY = magnitude * (float) (Math.cos(rotation) * (width * normalizedX) - Math.sin(rotation) * scaledY) + baseY;
        point[0] = resultX;
        point[1] = resultY;
    }

    public int toXyz(ViewingConditions viewingConditions) {
        float lightness = this.lightness;
        float chroma = this.chroma;
        float scaledChroma;
        // Zero chroma or zero lightness gives scaledChroma 0, which avoids dividing by sqrt(0)
        // when J is 0.
        if (chroma != 0.0 && lightness != 0.0) {
            scaledChroma = chroma / (float) Math.sqrt(lightness / 100.0);
        } else {
            scaledChroma = 0.0f;
        }
        float n = viewingConditions.n;
        float fl = viewingConditions.fl;
        // Inverse of the chroma step: t = (C/sqrt(J/100) / (1.64 − 0.29^n)^0.73)^(1/0.9).
        float t = (float) Math.pow(scaledChroma / Math.pow(1.64 - Math.pow(0.29, n), 0.73), 1.1111111111111112);
        double hueRadians = this.hue * 3.1415927f / 180.0f;
        float eHue = (float) (Math.cos(2.0 + hueRadians) + 3.8) * 0.25f;
        // The achromatic response A = aw·(J/100)^(1/(surroundFactor·z)) inverts the J formula, and
        // p2 = A/nbb.
        float ac = viewingConditions.aw * (float) Math.pow(lightness / 100.0, 1.0 / viewingConditions.surroundFactor / viewingConditions.z);
        float p1 = eHue * 3846.1538f * viewingConditions.nc * viewingConditions.ncb;
        float p2 = ac / viewingConditions.nbb;
        float hueSin = (float) Math.sin(hueRadians);
        float hueCos = (float) Math.cos(hueRadians);
        // gamma is the opponent magnitude along the hue, giving a = gamma·cos h and b = gamma·sin
        // h.
        float gamma = (0.305f + p2) * 23.0f * t / (t * 108.0f * hueSin + (11.0f * t * hueCos + p1 * 23.0f));
        float redGreen = hueCos * gamma;
        float yellowBlue = gamma * hueSin;
        float p2Scaled = p2 * 460.0f;
        // Recovers the three compressed responses from p2, a and b using the 1403-denominator
        // matrix.
        float redA = (288.0f * yellowBlue + (451.0f * redGreen + p2Scaled)) / 1403.0f;
        float greenA = (p2Scaled - 891.0f * redGreen - 261.0f * yellowBlue) / 1403.0f;
        float blueA = (p2Scaled - redGreen * 220.0f - yellowBlue * 6300.0f) / 1403.0f;
        // Inverse compression: base = max(0, |r|·27.13/(400 − |r|)), raised to 1/0.42 (2.3810),
        // times 100/FL, with the sign restored. A response of magnitude 400 or more makes the
        // denominator zero or negative, and the max turns a negative result into 0.
        float redCBase = (float) Math.max(0.0, Math.abs(redA) * 27.13 / (400.0 - Math.abs(redA)));
        float redSign = Math.signum(redA);
        float flScale = 100.0f / fl;
        float redC = redSign * flScale * (float) Math.pow(redCBase, 2.380952380952381);
        float greenCBase = (float) Math.max(0.0, Math.abs(greenA) * 27.13 / (400.0 - Math.abs(greenA)));
        float greenC = Math.signum(greenA) * flScale * (float) Math.pow(greenCBase, 2.380952380952381);
        float blueCBase = (float) Math.max(0.0, Math.abs(blueA) * 27.13 / (400.0 - Math.abs(blueA)));
        float blueC = Math.signum(blueA) * flScale * (float) Math.pow(blueCBase, 2.380952380952381);
        float[] rgbD = viewingConditions.rgbD;
        // Dividing by rgbD undoes the adaptation factors applied in fromArgb.
        float redF = redC / rgbD[0];
        float greenF = greenC / rgbD[1];
        float blueF = blueC / rgbD[2];
        // CAM16 RGB back to XYZ
        float[][] camToXyz = AttributeUtils.CAM16RGB_TO_XYZ;
        float[] xRow = camToXyz[0];
        float x = xRow[0] * redF + xRow[1] * greenF + xRow[2] * blueF;
        float[] yRow = camToXyz[1];
        float y = yRow[0] * redF + yRow[1] * greenF + yRow[2] * blueF;
        float[] zRow = camToXyz[2];
        float z = zRow[0] * redF + zRow[1] * greenF + zRow[2] * blueF;
        // Returns the ARGB int from ColorUtils.XYZToColor, not XYZ values.
        return ColorUtils.XYZToColor(x, y, z);
    }

    /**
     * Leaves every field at 0.
     */
    public Cam16Color() {
    }
}
