/*
 * Plain mutable holder of one payment request's values, filled through setters. In the shown code
 * only orderid is read back, by PayCallBackProxy for its log lines. goodsCurrency and deepattach
 * can only be set, and they appear only in toString.
 */
package com.beltato.supersdk.model.params;

/**
 * Payment parameters built from the game's doPay JSON.
 */
public class PayParams {
	/**
	 * A double, so amounts print with a decimal point in toString; for example, 6 prints as 6.0.
	 */
	private double amount;
	private String gamename;
	/**
	 * Read by PayCallBackProxy for the log line of every pay result. An unset order id shows there
	 * as null.
	 */
	private String orderid;
	private String rolename;
	private String gameserver;
	private String gameServerid;
	private String roleId;
	/**
	 * The int fields userlevel, goodsCount and proportion default to 0 when never set. The String
	 * fields default to null and print as "null" in toString.
	 */
	private int userlevel;
	private String goodsId;
	private String gameGoodsId;
	private int goodsCount;
	private String currencyname;
	private int proportion;
	/**
	 * Defaults to false and is read through isCustomPrice rather than a get accessor.
	 */
	private boolean customPrice;
	private String customText;
	private String goodsCurrency;
	private String deepattach;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getGamename() {
		return gamename;
	}

	public void setGamename(String gamename) {
		this.gamename = gamename;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getGameserver() {
		return gameserver;
	}

	public void setGameserver(String gameserver) {
		this.gameserver = gameserver;
	}

	public String getGameServerid() {
		return gameServerid;
	}

	public void setGameServerid(String gameServerid) {
		this.gameServerid = gameServerid;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public int getUserlevel() {
		return userlevel;
	}

	public void setUserlevel(int userlevel) {
		this.userlevel = userlevel;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGameGoodsId() {
		return gameGoodsId;
	}

	public void setGameGoodsId(String gameGoodsId) {
		this.gameGoodsId = gameGoodsId;
	}

	public int getGoodsCount() {
		return goodsCount;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}

	public String getCurrencyname() {
		return currencyname;
	}

	public void setCurrencyname(String currencyname) {
		this.currencyname = currencyname;
	}

	public int getProportion() {
		return proportion;
	}

	public void setProportion(int proportion) {
		this.proportion = proportion;
	}

	public boolean isCustomPrice() {
		return customPrice;
	}

	public void setCustomPrice(boolean customPrice) {
		this.customPrice = customPrice;
	}

	public String getCustomText() {
		return customText;
	}

	public void setCustomText(String customText) {
		this.customText = customText;
	}

	public void setGoodsCurrency(String goodsCurrency) {
		this.goodsCurrency = goodsCurrency;
	}

	public void setDeepattach(String deepattach) {
		this.deepattach = deepattach;
	}

	/**
	 * Lists every field, including goodsCurrency and deepattach, which have no getter. This is the
	 * only way to see those two after they are set.
	 */
	@Override
	public String toString() {
		return "PayParams{amount=" + amount + ", gamename=" + gamename + ", orderid=" + orderid
				+ ", rolename=" + rolename + ", gameserver=" + gameserver + ", gameServerid=" + gameServerid
				+ ", roleId=" + roleId + ", userlevel=" + userlevel + ", goodsId=" + goodsId
				+ ", goodsCount=" + goodsCount + ", currencyname=" + currencyname + ", proportion=" + proportion
				+ ", customPrice=" + customPrice + ", customText=" + customText + ", goodsCurrency=" + goodsCurrency
				+ ", deepattach=" + deepattach + "}";
	}
}
