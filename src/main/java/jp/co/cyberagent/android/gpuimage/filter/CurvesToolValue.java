/*
 * Groups four CurvesValue curves, one for luminance and one each for the red, green and blue
 * channels, and each starts at its default. clone gives the copy its own four curves. equals
 * treats two values as equal only when all four curves match under CurvesValue.equals.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import java.io.Serializable;

public class CurvesToolValue implements Cloneable, Serializable {
  public CurvesValue blueCurve = new CurvesValue();

  public CurvesValue greenCurve = new CurvesValue();

  public CurvesValue luminanceCurve = new CurvesValue();

  public CurvesValue redCurve = new CurvesValue();

  /**
   * super.clone alone would share the curve objects, so an edit to a copy's curve would change the
   * original; each curve is therefore replaced by its own clone.
   */
  protected Object clone() throws CloneNotSupportedException {
    CurvesToolValue localCurvesToolValue = (CurvesToolValue)super.clone();
    localCurvesToolValue.redCurve = ((CurvesValue)this.redCurve.clone());
    localCurvesToolValue.greenCurve = ((CurvesValue)this.greenCurve.clone());
    localCurvesToolValue.blueCurve = ((CurvesValue)this.blueCurve.clone());
    localCurvesToolValue.luminanceCurve = ((CurvesValue)this.luminanceCurve.clone());
    return localCurvesToolValue;
  }

  /**
   * instanceof is false for null, so a null argument returns false. Curves are compared in the
   * order luminance, red, green, blue, and the first mismatch leaves the result false.
   */
  public boolean equals(Object paramObject) {
    boolean bool2 = paramObject instanceof CurvesToolValue;
    boolean bool3 = false;
    if (bool2)
    {
      bool3 = false;
      if (paramObject != null)
      {
        CurvesToolValue localCurvesToolValue = (CurvesToolValue)paramObject;
        boolean bool4 = this.luminanceCurve.equals(localCurvesToolValue.luminanceCurve);
        bool3 = false;
        if (bool4)
        {
          boolean bool5 = this.redCurve.equals(localCurvesToolValue.redCurve);
          bool3 = false;
          if (bool5)
          {
            boolean bool6 = this.greenCurve.equals(localCurvesToolValue.greenCurve);
            bool3 = false;
            if (bool6)
            {
              boolean bool7 = this.blueCurve.equals(localCurvesToolValue.blueCurve);
              bool3 = false;
              if (bool7) {
                bool3 = true;
              }
            }
          }
        }
      }
    }
    return bool3;
  }

  /**
   * Lists the luminance curve first, then red, green and blue, each rendered through
   * CurvesValue.toString.
   */
  public String toString()
  {
    StringBuilder localStringBuilder = new StringBuilder();
    localStringBuilder.append("CurvesToolValue{");
    localStringBuilder.append("luminanceCurve=").append(this.luminanceCurve);
    localStringBuilder.append(", redCurve=").append(this.redCurve);
    localStringBuilder.append(", greenCurve=").append(this.greenCurve);
    localStringBuilder.append(", blueCurve=").append(this.blueCurve);
    localStringBuilder.append('}');
    return localStringBuilder.toString();
  }
}
