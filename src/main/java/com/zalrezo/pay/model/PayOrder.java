/*
 * Holds one order's fields behind getters only. With no constructor or setters, each field keeps
 * its default (0, 0.0 or null) unless it is filled from outside the class, so a reader must allow
 * for nulls.
 */
package com.zalrezo.pay.model;

/**
 * An order to be paid on the pay web page (BeltatoExternalApi.getPayWeb).
 */
public class PayOrder {
	/**
	 * The amount is a double rather than text, so values such as 6 and 6.0 read as the same
	 * number.
	 */
	private double amount;
	private String orderid;
	private String gamename;
	private String rolename;
	private String gameserver;
	private String gameGoodsid;
	/**
	 * goodsCount and userlevel are ints, so an unfilled order reads 0 for them rather than null.
	 */
	private int goodsCount;
	private String deepAttach;
	private String roleId;
	private String gameServerid;
	private int userlevel;
	private String goodsCurrency;

	public double getAmount() {
		return amount;
	}

	public String getOrderid() {
		return orderid;
	}

	public String getGamename() {
		return gamename;
	}

	public String getRolename() {
		return rolename;
	}

	public String getGameserver() {
		return gameserver;
	}

	public String getGameGoodsid() {
		return gameGoodsid;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public String getDeepAttach() {
		return deepAttach;
	}

	public String getRoleId() {
		return roleId;
	}

	public String getGameServerid() {
		return gameServerid;
	}

	public int getUserlevel() {
		return userlevel;
	}

	public String getGoodsCurrency() {
		return goodsCurrency;
	}
}
