/*
 * Holds one product for the home page lists: id, name, picture URL and price text, all kept as
 * strings. The id becomes the shop_id extra for the detail page, and a null, empty or "0.00" price
 * is shown as 面议.
 */
package com.example.liul.json;

public class Goods {
	private String id;
	private String name;
	private String pic;
	private String sell_price;

	public Goods(String id, String name, String pic, String sell_price) {
		super();
		this.id = id;
		this.name = name;
		this.pic = pic;
		this.sell_price = sell_price;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getSell_price() {
		return sell_price;
	}

	@Override
	public String toString() {
		return "Goods [id=" + id + ", name=" + name + ", pic=" + pic
				+ ", sell_price=" + sell_price + "]";
	}
}
