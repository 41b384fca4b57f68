/*
 * Plain mutable holder for one store product, filled through setters and read through getters with
 * no checks, so fields never set stay null, or 0 for the two int fields.
 */
package com.milefen.gaming.toolbox;

/**
 * A product of the store as the game gets it; amount in fen.
 */
public class CommonResponseDataProduct {
    private int productId;
    private String name;
    private String detail;
    private String currency;
    private String amountDesc;
    /**
     * Whole fen, so 600 means 6.00; amountDesc holds its own display text and is never computed
     * from this value here.
     */
    private int amount;
    private String item;

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setAmountDesc(String amountDesc) {
        this.amountDesc = amountDesc;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public int getProductId() {
        return productId;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getCurrency() {
        return currency;
    }

    public String getAmountDesc() {
        return amountDesc;
    }

    public int getAmount() {
        return amount;
    }

    public String getItem() {
        return item;
    }
}
