/*
 * Holds one alarm message as a serializable, mutable value object with its text, receipt time, box
 * identifiers, tone and vibration flags, a notification-origin flag and a database key. Fields are
 * only read and written through plain getters and setters, with no validation.
 */
package de.sybenix.alarmbox.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * Value-Object für Alarm-Nachrichten
 */
public class AlarmVO implements Serializable {



	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = -9211006949932427875L;

	private boolean playTone;
	private boolean playVib;
	private boolean fromNotification;
	private String nachricht; // Alarmtext
	/**
	 * Getter and setter hand over the same mutable Date reference, so changing it elsewhere
	 * changes this object too.
	 */
	private Date erhaltenam;
	private String boxnummer;
	private String boxname;
	private String boxid;
	/**
	 * Boxed Long, so it can be null, unlike the boolean flags, which default to false.
	 */
	private Long dbId;
	
	public Long getDbId() {
		return dbId;
	}
	public void setDbId(Long dbId) {
		this.dbId = dbId;
	}
	public boolean isPlayTone() {
		return playTone;
	}
	public void setPlayTone(boolean playTone) {
		this.playTone = playTone;
	}
	public boolean isPlayVib() {
		return playVib;
	}
	public void setPlayVib(boolean playVib) {
		this.playVib = playVib;
	}
	public boolean isFromNotification() {
		return fromNotification;
	}
	public void setFromNotification(boolean fromNotification) {
		this.fromNotification = fromNotification;
	}
	public Date getErhaltenam() {
		return erhaltenam;
	}
	public void setErhaltenam(Date erhaltenam) {
		this.erhaltenam = erhaltenam;
	}
	public String getBoxnummer() {
		return boxnummer;
	}
	public void setBoxnummer(String boxnummer) {
		this.boxnummer = boxnummer;
	}
	public String getBoxname() {
		return boxname;
	}
	public void setBoxname(String boxname) {
		this.boxname = boxname;
	}
	public String getBoxid() {
		return boxid;
	}
	public void setBoxid(String boxid) {
		this.boxid = boxid;
	}
	public String getNachricht() {
		return nachricht;
	}
	public void setNachricht(String nachricht) {
		this.nachricht = nachricht;
	}



}
