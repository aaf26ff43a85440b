package com.cytevio.fragment;

/**
 * 待付款订单：与 Five_fragment_indent03 相同，只是 Order/myOrder 的 type 为 "2"。
 */
public class Five_fragment_indent02 extends Five_fragment_indent03 {
	public Five_fragment_indent02() {
		type = "2";
	}
}
