/*
 * Holds a sale page's title, description and button title text.
 */
package com.jalralin.collagemaker.store.catalog;

/**
 * 代表活动页的文字信息
 */
public class SaleText {
    public String title;
    public String description;
    public String buttonTitle;
}
