package com.cytevio.fragment;

/**
 * 全部订单：与 Five_fragment_indent03 相同，只是 Order/myOrder 的 type 为 "1"。
 */
public class Five_fragment_indent01 extends Five_fragment_indent03 {
	public Five_fragment_indent01() {
		type = "1";
	}
}
