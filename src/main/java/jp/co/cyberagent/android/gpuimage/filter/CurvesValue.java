/*
 * Holds five tone-curve control levels, from blacks to whites, with evenly spaced defaults of 0,
 * 25, 50, 75 and 100. isDefaultCurve tests for those defaults within 1e-5, while equals compares
 * two curves level by level within 5e-4, so the two checks use different tolerances.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import java.io.Serializable;

public class CurvesValue implements Cloneable, Serializable {
  public float blacksLevel = 0.0F;
  
  public float highlightsLevel = 75.0F;
  
  public float midtonesLevel = 50.0F;
  
  public float shadowsLevel = 25.0F;
  
  public float whitesLevel = 100.0F;
  
  /**
   * True only when every level is within 1e-5 of its default. A shadows level of 25.0001 is not
   * default, although it would still equal a default curve under equals.
   */
  public boolean isDefaultCurve() {
    return Math.abs(this.blacksLevel - 0.0F) < 1.0E-5D && Math.abs(this.shadowsLevel - 25.0F) < 1.0E-5D && Math.abs(this.midtonesLevel - 50.0F) < 1.0E-5D && Math.abs(this.highlightsLevel - 75.0F) < 1.0E-5D && Math.abs(this.whitesLevel - 100.0F) < 1.0E-5D;
  }
  
  /**
   * The shallow copy from super.clone is complete because every field is a primitive float.
   */
  protected Object clone() throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * Returns false for null or for an argument that is not a CurvesValue. Otherwise every level
   * must differ by less than 5e-4, so a midtones level of 50.0004 still matches 50.
   */
  public boolean equals(Object paramObject) {
    boolean bool = paramObject instanceof CurvesValue;
    boolean bool1 = false;
    if (bool) {
      if (paramObject == null) {
        bool1 = false;
      } else {
        CurvesValue localCurvesValue = (CurvesValue)paramObject;
        bool1 = false;
        if (Math.abs(this.blacksLevel - localCurvesValue.blacksLevel) < 5.0E-4F)
          if (Math.abs(this.shadowsLevel - localCurvesValue.shadowsLevel) < 5.0E-4F)
            if (Math.abs(this.midtonesLevel - localCurvesValue.midtonesLevel) < 5.0E-4F)
              if (Math.abs(this.highlightsLevel - localCurvesValue.highlightsLevel) < 5.0E-4F)
                if (Math.abs(this.whitesLevel - localCurvesValue.whitesLevel) < 5.0E-4F)
                  bool1 = true;
      }
    } else {
      return false;
    } 
    return bool1;
  }
  
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("CurvesValue{");
    stringBuilder.append("blacksLevel=").append(this.blacksLevel).append(", ");
    stringBuilder.append("shadowsLevel=").append(this.shadowsLevel).append(", ");
    stringBuilder.append("midtonesLevel=").append(this.midtonesLevel).append(", ");
    stringBuilder.append("highlightsLevel=").append(this.highlightsLevel).append(", ");
    stringBuilder.append("whitesLevel=").append(this.whitesLevel);
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
}
