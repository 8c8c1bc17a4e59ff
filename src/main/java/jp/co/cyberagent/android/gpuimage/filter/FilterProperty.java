/*
 * Holds one set of photo adjustment values, plus paths for a lookup table, an overlay and a mask;
 * Gson writes most fields under short FP_ keys. Each numeric adjustment starts at its neutral
 * value of 0 or 1. isBasicDefault checks those fields, the two tint pairs and the four curves
 * against the neutral values within 5e-4, and hasAdjustments and isDefault build on that check.
 * clone deep-copies the curves, and equals compares values within the same tolerance.
 */
package jp.co.cyberagent.android.gpuimage.filter;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FilterProperty implements Cloneable, Serializable {
  /**
   * Neutral at 0; isBasicDefault and equals both compare it within 5e-4.
   */
  @SerializedName("FP_3")
  private float brightness;
  
  /**
   * Neutral at 1, the value isBasicDefault measures against, unlike the additive fields that are
   * neutral at 0.
   */
  @SerializedName("FP_4")
  private float contrast = 1.0F;
  
  /**
   * Has no SerializedName, so Gson uses the field name as its key. All four curves must be default
   * for isBasicDefault to hold.
   */
  private CurvesToolValue curvesToolValue = new CurvesToolValue();
  
  @SerializedName("FP_9")
  private float fade;
  
  @SerializedName("FP_13")
  private float grain;
  
  /**
   * Not read by isBasicDefault or equals, so a change to grain size alone leaves a property
   * default and equal to an unchanged copy.
   */
  @SerializedName("FP_20")
  private float grainSize = 2.3F;
  
  @SerializedName("FP_10")
  private float highlights = 1.0F;
  
  /**
   * Paired with highlightsTintColor. isBasicDefault treats the pair as neutral when either the
   * strength is near 0 or the color is 0, so a strength of 0.8 with color 0 still counts as
   * default. The shadows pair works the same way.
   */
  @SerializedName("FP_16")
  private float highlightTint;
  
  @SerializedName("FP_18")
  private int highlightsTintColor;
  
  @SerializedName("FP_5")
  private float hue;
  
  /**
   * inverted, maskPath and mirrored are not read by isBasicDefault, isDefault or equals.
   */
  @SerializedName("FP_29")
  private boolean inverted = false;
  
  /**
   * Null means no mask.
   */
  @SerializedName("FP_30")
  private String maskPath = null;
  
  @SerializedName("FP_28")
  private boolean mirrored = false;
  
  /**
   * Null means no overlay. isDefault requires both overlayPath and lutPath to be null, and equals
   * matches two nulls through TextUtils.equals.
   */
  @SerializedName("FP_22")
  private String overlayPath = null;
  
  /**
   * Neutral at 1, like contrast, highlights, shadows and exposure.
   */
  @SerializedName("FP_6")
  private float saturation = 1.0F;
  
  @SerializedName("FP_14")
  private float sharpen;
  
  @SerializedName("FP_11")
  private float shadows = 1.0F;
  
  @SerializedName("FP_15")
  private float shadowsTint;
  
  @SerializedName("FP_17")
  private int shadowsTintColor;
  
  @SerializedName("FP_12")
  private float vignette;
  
  @SerializedName("FP_8")
  private float warmth;
  
  @SerializedName("FP_25")
  private String lutPath = null;
  
  /**
   * Neutral at 1. hasExposure counts an exposure only when it sits more than 5e-4 below 1.
   */
  @SerializedName("FP_19")
  private float exposure = 1.0F;
  
  /**
   * Neutral at 0; checked by isBasicDefault and equals.
   */
  @SerializedName("FP_7")
  private float lightAlpha;
  
  /**
   * Compared exactly in equals but not read by isBasicDefault or isDefault, so a blur type alone
   * leaves isDefault true.
   */
  @SerializedName("FP_23")
  private int blurType = 0;

  /**
   * How strongly the filter's look is applied, 0 to 1.
   */
  private float intensity = 1.0F;
  
  static {
    new FilterProperty();
  }
  
  /**
   * Checks every additive field against 0 and contrast, highlights, shadows, exposure and
   * saturation against 1. It also checks both tint pairs and each curve's isDefaultCurve. A single
   * failing term makes the whole result false.
   */
  private boolean isBasicDefault() {
    return Math.abs(this.brightness) < 5.0E-4F && Math.abs(this.hue) < 5.0E-4F && Math.abs(this.lightAlpha) < 5.0E-4F && Math.abs(this.warmth) < 5.0E-4F && Math.abs(this.fade) < 5.0E-4F && Math.abs(this.vignette) < 5.0E-4F && Math.abs(this.grain) < 5.0E-4F && Math.abs(this.sharpen) < 5.0E-4F && ((Math.abs(this.shadowsTint) < 5.0E-4F) || (this.shadowsTintColor == 0)) && ((Math.abs(this.highlightTint) < 5.0E-4F) || (this.highlightsTintColor == 0)) && Math.abs(1.0F - this.contrast) < 5.0E-4F && Math.abs(1.0F - this.highlights) < 5.0E-4F && Math.abs(1.0F - this.shadows) < 5.0E-4F && Math.abs(1.0F - this.exposure) < 5.0E-4F && Math.abs(1.0F - this.saturation) < 5.0E-4F && this.curvesToolValue.luminanceCurve.isDefaultCurve() && this.curvesToolValue.redCurve.isDefaultCurve() && this.curvesToolValue.greenCurve.isDefaultCurve() && this.curvesToolValue.blueCurve.isDefaultCurve();
  }
  
  /**
   * curvesToolValue is replaced with its own clone, so editing a copy's curves leaves this
   * instance untouched; the other fields are primitives or strings.
   */
  public Object clone() throws CloneNotSupportedException {
    FilterProperty localFilterProperty = (FilterProperty)super.clone();
    localFilterProperty.curvesToolValue = ((CurvesToolValue)this.curvesToolValue.clone());
    return localFilterProperty;
  }
  
  /**
   * Returns false for null or another type. Otherwise the chain below stops at the first field
   * that differs, comparing the floats, tint colors, curves, lutPath, overlayPath and blurType.
   */
  public boolean equals(Object paramObject) {
    boolean bool1 = paramObject instanceof FilterProperty;
    boolean bool2 = false;
    if (bool1)
    {
      bool2 = false;
      if (paramObject != null)
      {
        FilterProperty localFilterProperty = (FilterProperty)paramObject;
        // Floats count as equal within 5e-4, so a brightness of 0.1 matches 0.1004 but not 0.101.
        boolean bool3 = Math.abs(this.brightness - localFilterProperty.brightness) < 5.0E-4F;
        bool2 = false;
        if (bool3)
        {
          boolean bool4 = Math.abs(this.contrast - localFilterProperty.contrast) < 5.0E-4F;
          bool2 = false;
          if (bool4)
          {
            boolean bool5 = Math.abs(this.hue - localFilterProperty.hue) < 5.0E-4F;
            bool2 = false;
            if (bool5)
            {
              boolean bool6 = Math.abs(this.saturation - localFilterProperty.saturation) < 5.0E-4F;
              bool2 = false;
              if (bool6)
              {
                boolean bool7 = Math.abs(this.lightAlpha - localFilterProperty.lightAlpha) < 5.0E-4F;
                bool2 = false;
                if (bool7)
                {
                  boolean bool8 = Math.abs(this.warmth - localFilterProperty.warmth) < 5.0E-4F;
                  bool2 = false;
                  if (bool8)
                  {
                    boolean bool9 = Math.abs(this.fade - localFilterProperty.fade) < 5.0E-4F;
                    bool2 = false;
                    if (bool9)
                    {
                      boolean bool10 = Math.abs(this.highlights - localFilterProperty.highlights) < 5.0E-4F;
                      bool2 = false;
                      if (bool10)
                      {
                        boolean bool11 = Math.abs(this.shadows - localFilterProperty.shadows) < 5.0E-4F;
                        bool2 = false;
                        if (bool11)
                        {
                          boolean bool12 = Math.abs(this.vignette - localFilterProperty.vignette) < 5.0E-4F;
                          bool2 = false;
                          if (bool12)
                          {
                            boolean bool13 = Math.abs(this.grain - localFilterProperty.grain) < 5.0E-4F;
                            bool2 = false;
                            if (bool13)
                            {
                              boolean bool14 = Math.abs(this.sharpen - localFilterProperty.sharpen) < 5.0E-4F;
                              bool2 = false;
                              if (bool14)
                              {
                                boolean bool15 = Math.abs(this.shadowsTint - localFilterProperty.shadowsTint) < 5.0E-4F;
                                bool2 = false;
                                if (bool15)
                                {
                                  boolean bool16 = Math.abs(this.highlightTint - localFilterProperty.highlightTint) < 5.0E-4F;
                                  bool2 = false;
                                  if (bool16)
                                  {
                                    // The tint colors are ints, so a difference under 5e-4 passes
                                    // only when the two colors are identical.
                                    boolean bool17 = Math.abs(this.shadowsTintColor - localFilterProperty.shadowsTintColor) < 5.0E-4F;
                                    bool2 = false;
                                    if (bool17)
                                    {
                                      boolean bool18 = Math.abs(this.highlightsTintColor - localFilterProperty.highlightsTintColor) < 5.0E-4F;
                                      bool2 = false;
                                      if (bool18)
                                      {
                                        boolean bool19 = Math.abs(this.exposure - localFilterProperty.exposure) < 5.0E-4F;
                                        bool2 = false;
                                        if (bool19)
                                        {
                                          // Curves are compared through CurvesToolValue.equals
                                          // and, through it, each CurvesValue's own 5e-4
                                          // tolerance.
                                          boolean bool20 = this.curvesToolValue.equals(localFilterProperty.curvesToolValue);
                                          bool2 = false;
                                          if (bool20)
                                          {
                                            boolean bool21 = TextUtils.equals(this.lutPath, localFilterProperty.lutPath);
                                            bool2 = false;
                                            if (bool21)
                                            {
                                              boolean bool22 = TextUtils.equals(this.overlayPath, localFilterProperty.overlayPath);
                                              bool2 = false;
                                              if (bool22)
                                              {
                                                // Blur type must match exactly.
                                                int i = this.blurType;
                                                int j = localFilterProperty.blurType;
                                                bool2 = false;
                                                if (i == j)
                                                  bool2 = true;
                                              }
                                            }
                                          }
                                        }
                                      }
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    return bool2;
  }
  
  public float getBrightness() {
    return this.brightness;
  }
  
  public float getContrast() {
    return this.contrast;
  }
  
  public float getExposure() {
    return this.exposure;
  }
  
  public float getFade() {
    return this.fade;
  }
  
  public float getGrain() {
    return this.grain;
  }
  
  public float getGrainSize() {
    return this.grainSize;
  }
  
  public float getHighlights() {
    return this.highlights;
  }
  
  public float getHighlightTint() {
    return this.highlightTint;
  }
  
  public int getHighlightsTintColor() {
    return this.highlightsTintColor;
  }
  
  public float getHue() {
    return this.hue;
  }

  public float getIntensity() {
    return this.intensity;
  }
  
  public String getLutPath() {
    return this.lutPath;
  }
  
  public String getMaskPath() {
    return this.maskPath;
  }
  
  public float getSaturation() {
    return this.saturation;
  }
  
  public float getShadows() {
    return this.shadows;
  }
  
  public float getShadowsTint() {
    return this.shadowsTint;
  }
  
  public int getShadowsTintColor() {
    return this.shadowsTintColor;
  }
  
  public float getSharpen() {
    return this.sharpen;
  }
  
  public float getVignette() {
    return this.vignette;
  }
  
  public float getWarmth() {
    return this.warmth;
  }
  
  /**
   * True once any field checked by isBasicDefault leaves its neutral value. A LUT or overlay path
   * alone does not count.
   */
  public boolean hasAdjustments() {
    return !isBasicDefault();
  }
  
  /**
   * Only an exposure below 1 counts: 0.9 returns true, while 1.2 returns false because 1 - 1.2 is
   * negative.
   */
  public boolean hasExposure() {
    return 1.0F - this.exposure > 5.0E-4F;
  }
  
  /**
   * Only a sharpen value above 5e-4 counts; zero or a negative value returns false.
   */
  public boolean hasSharpen() {
    return this.sharpen > 5.0E-4F;
  }
  
  /**
   * Stricter than !hasAdjustments, because it also requires that neither a LUT path nor an overlay
   * path is set.
   */
  public boolean isDefault() {
    return (isBasicDefault() && this.lutPath == null && this.overlayPath == null);
  }
  
  public boolean isInverted() {
    return this.inverted;
  }
  
  public boolean isMirrored() {
    return this.mirrored;
  }
  
  public void setBrightness(float paramFloat) {
    this.brightness = paramFloat;
  }
  
  public void setContrast(float paramFloat) {
    this.contrast = paramFloat;
  }
  
  public void setExposure(float paramFloat) {
    this.exposure = paramFloat;
  }
  
  public void setFade(float paramFloat) {
    this.fade = paramFloat;
  }
  
  public void setGrain(float paramFloat) {
    this.grain = paramFloat;
  }
  
  public void setGrainSize(float paramFloat) {
    this.grainSize = paramFloat;
  }
  
  public void setHighlights(float paramFloat) {
    this.highlights = paramFloat;
  }
  
  public void setHighlightTint(float paramFloat) {
    this.highlightTint = paramFloat;
  }
  
  public void setHighlightsTintColor(int paramInt) {
    this.highlightsTintColor = paramInt;
  }
  
  public void setHue(float paramFloat) {
    this.hue = paramFloat;
  }

  public void setIntensity(float paramFloat) {
    this.intensity = paramFloat;
  }
  
  public void setInverted(boolean paramBoolean) {
    this.inverted = paramBoolean;
  }
  
  public void setLutPath(String paramString) {
    this.lutPath = paramString;
  }
  
  public void setMaskPath(String paramString) {
    this.maskPath = paramString;
  }
  
  public void setMirrored(boolean paramBoolean) {
    this.mirrored = paramBoolean;
  }
  
  public void setPlaceholderBoolean(boolean paramBoolean) {}
  
  public void setPlaceholderInt(int paramInt) {}
  
  public void setPlaceholderString(String paramString) {}
  
  public void setSaturation(float paramFloat) {
    this.saturation = paramFloat;
  }
  
  public void setShadows(float paramFloat) {
    this.shadows = paramFloat;
  }
  
  public void setShadowsTint(float paramFloat) {
    this.shadowsTint = paramFloat;
  }
  
  public void setShadowsTintColor(int paramInt) {
    this.shadowsTintColor = paramInt;
  }
  
  public void setSharpen(float paramFloat) {
    this.sharpen = paramFloat;
  }
  
  public void setVignette(float paramFloat) {
    this.vignette = paramFloat;
  }
  
  public void setWarmth(float paramFloat) {
    this.warmth = paramFloat;
  }
  
  /**
   * Lists the tone fields, the tint fields and the curves. Paths, flags, intensity, exposure and
   * blurType are left out.
   */
  public String toString() {
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append("FilterProperty{");
    stringBuilder.append("brightness=").append(this.brightness);
    stringBuilder.append(", contrast=").append(this.contrast);
    stringBuilder.append(", hue=").append(this.hue);
    stringBuilder.append(", saturation=").append(this.saturation);
    stringBuilder.append(", lightAlpha=").append(this.lightAlpha);
    stringBuilder.append(", warmth=").append(this.warmth);
    stringBuilder.append(", fade=").append(this.fade);
    stringBuilder.append(", highlights=").append(this.highlights);
    stringBuilder.append(", shadows=").append(this.shadows);
    stringBuilder.append(", vignette=").append(this.vignette);
    stringBuilder.append(", grain=").append(this.grain);
    stringBuilder.append(", grainSize=").append(this.grainSize);
    stringBuilder.append(", sharpen=").append(this.sharpen);
    stringBuilder.append(", shadowsTintColor=").append(this.shadowsTintColor);
    stringBuilder.append(", highlightsTintColor=").append(this.highlightsTintColor);
    stringBuilder.append(", shadowsTint=").append(this.shadowsTint);
    stringBuilder.append(", highlightTint=").append(this.highlightTint);
    stringBuilder.append(", curvesToolValue=").append(this.curvesToolValue);
    stringBuilder.append('}');
    return stringBuilder.toString();
  }
}
