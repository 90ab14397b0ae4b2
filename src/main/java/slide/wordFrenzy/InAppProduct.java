/*
 * Pairs a product SKU with a flag marking it as managed.
 */
package slide.wordFrenzy;

class InAppProduct {
	String Sku;
	boolean IsManaged;
	
	public InAppProduct(String sku_, boolean isManaged_) {
		Sku = sku_;
		IsManaged = isManaged_;
	}
}
