/*
 * Gson maps a verification response onto these fields. Each @SerializedName fixes the exact
 * capitalised JSON key, so renaming a Java field doesn't change the wire format.
 */
package briroza.games.core;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class VerifyInfo {
	@SerializedName("Success")
	public boolean Success;
	@SerializedName("Status")
	public int Status;
	@SerializedName("PackageId")
	public String PackageId;
	@SerializedName("Message")
	public String Message;
	@SerializedName("ExpiredDate")
	public Date ExpiredDate;
	@SerializedName("Quantity")
	public int Quantity;
	@SerializedName("Type")
	public int Type;
}
