package github.xuqk.kdtablayout

import android.animation.TypeEvaluator
import android.graphics.Color

internal class HsvEvaluator : TypeEvaluator<Int> {
    /**
     * Overwritten on every call, so a result depends only on the arguments.
     */
    var startHsv = FloatArray(3)
    var endHsv = FloatArray(3)
    var outHsv = FloatArray(3)

    override fun evaluate(fraction: Float, startValue: Int, endValue: Int): Int {
        // Convert RGB to HSV.
        Color.colorToHSV(startValue, this.startHsv)
        Color.colorToHSV(endValue, this.endHsv)

        // Determine the direction from the start hue to the end hue.
        // If the difference between the two hues is greater than 180
        // degrees then it will be shorter to animate in the opposite
        // direction, so remove 360 degrees from the end hue.
        if (this.endHsv[0] - this.startHsv[0] > 180) {
            // Example: start 350, end 10 gives difference -340, so end becomes 370; at fraction
            // 0.75 the hue is 365, wrapped below to 5.
            this.endHsv[0] -= 360f
        } else if (this.endHsv[0] - this.startHsv[0] < -180) {
            this.endHsv[0] += 360f
        }

        // Interpolate between the start and end hues.
        this.outHsv[0] = this.startHsv[0] + (this.endHsv[0] - this.startHsv[0]) * fraction

        // Ensure the new hue lies within a valid range.
        if (this.outHsv[0] > 360) {
            this.outHsv[0] -= 360f
        } else if (this.outHsv[0] < 0) {
            this.outHsv[0] += 360f
        }

        // Interpolate between saturation and value.
        this.outHsv[1] = this.startHsv[1] + (this.endHsv[1] - this.startHsv[1]) * fraction
        // Alpha is the top 8 bits (0 to 255). 0x80 to 0xFF at fraction 0.5 gives 191.5, truncated
        // to 191.
        this.outHsv[2] = this.startHsv[2] + (this.endHsv[2] - this.startHsv[2]) * fraction

        // Interpolate alpha
        val outAlpha =
            startValue.ushr(24) + (endValue.ushr(24) - startValue.ushr(24)) * fraction

        // Return the interpolated colour
        return Color.HSVToColor(outAlpha.toInt(), outHsv)
    }
}
