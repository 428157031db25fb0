// Stand-in for the offerwall SDK core: narrows the offer list (see OfferStore.matches).
package offerwall.sdk.core;

import java.io.Serializable;

public class CategoryOption implements Serializable {
    private int price;
    private String chargeYn;
    private int category;

    public int getPrice() { return price; }
    public void setPrice(int price) { this.price = price; }
    public String getChargeYn() { return chargeYn; }
    public void setChargeYn(String chargeYn) { this.chargeYn = chargeYn; }
    public int getCategory() { return category; }
    public void setCategory(int category) { this.category = category; }
}
