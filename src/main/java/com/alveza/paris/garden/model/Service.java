/*
 * Describes a service by a numeric id plus type, name, tag and number, and maps that id to Android
 * drawable and string resources for display. The two icon getters read the instance's id field,
 * while getNameId is static and takes the id as an argument, so a label can be found without
 * building an object. All three lookups accept the same sixteen ids. Any other id gives 0 from the
 * icon getters and the undefined-service string from getNameId.
 */
package com.alveza.paris.garden.model;

import com.alveza.paris.garden.R;

public class Service {
	/**
	 * Key for all three resource lookups; only the sixteen ids listed in the switches map to real
	 * resources.
	 */
	private int id;
	private int type;
	private String name;
	private String tag;
	private int number;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTag() {
		return tag;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	
	/**
	 * Looks up the icon for this object's id; for example, id 15 gives the wifi drawable, while id
	 * 9 matches no case and gives 0.
	 */
	public int getIconId() {
		// Starts at 0, the value returned for unknown ids; 0 is not a valid Android resource id,
		// so a caller can test for it before loading a drawable.
		int iconId = 0;
		switch (id){
			case 12 :
				iconId = R.drawable.ic_service_pointdeau_default; break;
	        case 196 :
				iconId = R.drawable.ic_service_restau_default; break;
	        case 6 :
				iconId = R.drawable.ic_service_pingpong_default; break;
	        case 15 :
	        	iconId = R.drawable.ic_service_wifi_default;  break;
	        case 4 :
				iconId = R.drawable.ic_service_bacsable_default;  break;
	        case 255 :
				iconId = R.drawable.ic_service_rollerparc_default; break;
	        case 191 :
				iconId = R.drawable.ic_service_guignol_default;  break;
	        case 1 :
				iconId = R.drawable.ic_service_basket_default;  break;
	        case 115 :
				iconId = R.drawable.ic_service_relaisbebe_default; break;
	        case 2 :
				iconId = R.drawable.ic_service_foot_default; break;
	        case 7 :
				iconId = R.drawable.ic_service_toilettes_default; break;
	        case 3 :
				iconId = R.drawable.ic_service_jeux_default; break;
	        case 164 :
				iconId = R.drawable.ic_service_manege_default; break;
	        case 5 :
				iconId = R.drawable.ic_service_snack_default; break;
	        case 82 :
				iconId = R.drawable.ic_service_babyfoot_default; break;
	        case 8 :
				iconId = R.drawable.ic_service_picnic_default; break;
            // Sets 0 again so the unknown-id result is stated in the switch itself.
            default:
            	 {
                     iconId = 0;
                 }
		}
		
		return iconId;
	}

	/**
	 * Uses the same id-to-drawable table as getIconId, so both currently return the same resource
	 * for every id; editing one switch does not change the other.
	 */
	public int getLargeIconId() {
		int iconId = 0;
		switch (id){
			case 12 :
				iconId = R.drawable.ic_service_pointdeau_default; break;
	        case 196 :
				iconId = R.drawable.ic_service_restau_default; break;
	        case 6 :
				iconId = R.drawable.ic_service_pingpong_default; break;
	        case 15 :
	        	iconId = R.drawable.ic_service_wifi_default;  break;
	        case 4 :
				iconId = R.drawable.ic_service_bacsable_default;  break;
	        case 255 :
				iconId = R.drawable.ic_service_rollerparc_default; break;
	        case 191 :
				iconId = R.drawable.ic_service_guignol_default;  break;
	        case 1 :
				iconId = R.drawable.ic_service_basket_default;  break;
	        case 115 :
				iconId = R.drawable.ic_service_relaisbebe_default; break;
	        case 2 :
				iconId = R.drawable.ic_service_foot_default; break;
	        case 7 :
				iconId = R.drawable.ic_service_toilettes_default; break;
	        case 3 :
				iconId = R.drawable.ic_service_jeux_default; break;
	        case 164 :
				iconId = R.drawable.ic_service_manege_default; break;
	        case 5 :
				iconId = R.drawable.ic_service_snack_default; break;
	        case 82 :
				iconId = R.drawable.ic_service_babyfoot_default; break;
	        case 8 :
				iconId = R.drawable.ic_service_picnic_default; break;
            default:
            	 {
                     iconId = 0;
                 }
		}
		
		return iconId;
	}
	
	/**
	 * Static so code holding only an id can get a label. Unlike the icon lookups, the fallback is
	 * a real string resource, so the result can always be passed to getString. For example, 82
	 * gives service_babyfoot and 9 gives service_undefined.
	 */
	public static int getNameId(int id) {
		int nameId;
		switch (id){
			case 1 :
                nameId = R.string.service_basket; break;
            case 2 :
            	nameId = R.string.service_football; break;
            case 3 :
            	nameId = R.string.service_jeux; break;
            case 4 :
            	nameId = R.string.service_bac_a_sable; break;
            case 5 :
            	nameId = R.string.service_snack; break;
            case 6 :
            	nameId = R.string.service_ping_pong; break;
            case 7 :
            	nameId = R.string.service_toilettes; break;
            case 8 :
            	nameId = R.string.service_picnic; break;
            case 12 :
            	nameId = R.string.service_eau; break;
            case 15 :
            	nameId = R.string.service_wifi; break;
            case 82 :
            	nameId = R.string.service_babyfoot; break;
            case 115 :
            	nameId = R.string.service_bebe; break;
            case 164 :
            	nameId = R.string.service_manege; break;
            case 191 :
            	nameId = R.string.service_guignol; break;
            case 196 :
            	nameId = R.string.service_restau; break;
            case 255 :
            	nameId = R.string.service_roller; break;
            default:
            	 {
            		 nameId = R.string.service_undefined;
                 }
		}
		
		return nameId;
	}
}
