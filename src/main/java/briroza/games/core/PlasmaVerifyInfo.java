/*
 * Plain mutable record of one purchase: item, payment ID, amount, purchase date and status.
 */
package briroza.games.core;

import java.util.Date;

public class PlasmaVerifyInfo {
	public String itemID;
	public String itemName;
	public String paymentID;
	public String itemDesc;
	public int paymentAmount;
	public Date purchaseDate;
	public boolean status;
}
