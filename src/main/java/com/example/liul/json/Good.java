/*
 * Holds one category name and its goods. Mylistforscrolladapter turns each instance into one row,
 * with one view per goods entry.
 */
package com.example.liul.json;

import java.util.List;

public class Good {
	private String cate_name;
	private List<Goods> goods;

	public Good(String cate_name, List<Goods> goods) {
		super();
		this.cate_name = cate_name;
		this.goods = goods;
	}

	public String getCate_name() {
		return cate_name;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	@Override
	public String toString() {
		return "Good [cate_name=" + cate_name + ", goods=" + goods + "]";
	}
}
