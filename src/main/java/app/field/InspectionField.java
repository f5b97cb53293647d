/*
 * Field definition read from a JSON template by fromJson. bind reconfigures a possibly reused
 * LabeledEditText for this field's type, then can add option accessories for signature person
 * fields and for the "notes" field. computeValue reads the field's current value from an
 * inspection by keyPath and, for decimal fields, rewrites it with a comma and a fixed number of
 * decimals.
 */
package app.field;

import android.text.InputType;
import android.view.View;

import app.core.AppLogger;
import app.inspection.Person;
import app.storage.BitmapUtils;

import br.com.cylerel.vistorias.common.DecimalTextWatcher;
import br.com.cylerel.vistorias.common.LabeledEditText;
import br.com.cylerel.vistorias.common.OptionalForbiddenCharFilter;
import br.com.cylerel.vistorias.database.model.Inspection;
import br.com.cylerel.vistorias.repository.PersonRepository;
import br.com.cylerel.vistorias.template.data.model.PeopleConfig;
import br.com.cylerel.vistorias.ui.InspectionHubActivity;

import app.accessory.OptionsAccessory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InspectionField {
	public int group;
	public String title;
	public String keyPath;
	/**
	 * fromJson overwrites this default with optString("type"). That gives "" when the key is
	 * missing, and "" matches no case in bind.
	 */
	public String type = "text";
	public String personType;
	public ArrayList<String> options = new ArrayList<>();
	public String value;
	public String name;
	public String mask;
	public String prefix;
	public String suffix;
	public boolean signature;
	public boolean creatable;
	/**
	 * -1 means unset; bind then does not call setMaxLength.
	 */
	public int maxLength;
	/**
	 * -1 means unset. computeValue uses this as the number of digits after the comma, and only
	 * when it is positive.
	 */
	public int decimalsBeforeComma;

	/**
	 * A signature field of type "person" uses the first stored person of personType. Any other
	 * type is only logged. Both branches can run for one field, giving it two accessories.
	 */
	private void addAccessory(InspectionHubActivity activity, Inspection inspection, LabeledEditText lbl) {
		if ( signature ) {
			Person person = null;
			if ( type.equals( "person" ) ) {
				List<Person> people = new PersonRepository().getPeopleOfType( inspection.getId(), personType );
				// With no such person, person stays null and no accessory is added.
				if ( !people.isEmpty() ) {
					person = people.get( 0 );
				}
			} else {
				AppLogger.logNonFatal( new RuntimeException( "Asked to configure Options accessory but is not a valid person (" + personType + ")" ) );
			}
			if ( person != null ) {
				PeopleConfig peopleConfig = inspection.requireTemplate().getConfig().getPeopleConfigByPersonType( person.getType() );
				// Right padding equal to the accessory width in pixels keeps room for the
				// accessory view.
				lbl.setEditPadding( 0, 0, (int) BitmapUtils.dpToPx( activity.getBaseContext(), OptionsAccessory.WIDTH_DP ), 0 );
				OptionsAccessory options = new OptionsAccessory( activity );
				options.setPerson( person );
				// The default option is bound only when the template has a config for this person
				// type and it enables saving defaults.
				if ( peopleConfig != null && peopleConfig.getSaveDefaultOption() ) {
					options.bindDefaultOption( person.getType(), lbl.getEditText() );
				}
				lbl.addAccessoryView( options );
			}
		}
		if ( keyPath.equals( "notes" ) ) {
			OptionsAccessory options = new OptionsAccessory( activity );
			lbl.setEditPadding( 0, 0, (int) BitmapUtils.dpToPx( activity.getBaseContext(), OptionsAccessory.WIDTH_DP ), 0 );
			options.bindDefaultOption( "inspectionDefaultNotes", lbl.getEditText() );
			lbl.addAccessoryView( options );
		}
	}

	/**
	 * Missing string keys become "" through optString. A null json gives a field with only its
	 * initializer defaults and a null name and keyPath.
	 */
	public static InspectionField fromJson(JSONObject json, String name) {
		InspectionField field = new InspectionField();
		if ( json != null ) {
			field.name = name;
			field.title =		json.optString( "title" );
			field.keyPath =		json.optString( "keypath" );
			field.personType =	json.optString( "personType" );
			field.mask =		json.optString( "mask" );
			field.group =		json.optInt( "group" );
			field.prefix = 		json.optString( "prefix" );
			field.suffix = 		json.optString( "suffix" );
			field.maxLength = 	json.optInt( "maxlength", -1 );
			field.decimalsBeforeComma = json.optInt( "decimalsBeforeComma", -1 );
			field.signature =	json.optBoolean( "signature" );
			field.creatable = 	json.optBoolean( "creatable", true );

			// isNull is true for a missing key or a JSON null, so either case leaves options
			// empty. Each element is read with optString.
			if ( !json.isNull( "options" ) ) {
				JSONArray options = json.optJSONArray( "options" );
				for (int i = 0; i < options.length(); i++) {
					field.options.add( options.optString( i ) );
				}
			}
			field.type      =	json.optString("type");
		}
		return field;
	}

	/**
	 * lbl may be recycled, so every property a prior binding could have changed is reset before
	 * the type switch. row is used only by the "selection" popover.
	 */
	public LabeledEditText bind(InspectionHubActivity activity, Inspection inspection, View row, LabeledEditText lbl, boolean addAccessory) {
		lbl.setHint( "" );
		// Only a view last bound as a "none" field is GONE here; it is shown and made focusable
		// again. Other views keep the focus their row gave them.
		if ( lbl.getVisibility() == View.GONE ) {
			lbl.setVisibility( View.VISIBLE );
			lbl.getEditText().setFocusable( true );
			lbl.getEditText().setFocusableInTouchMode( true );
		}
		lbl.clearPopoverMode();
		lbl.setInputType( InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS );
		lbl.setSingleLine(true);
		lbl.setPrefix( prefix );
		lbl.setSuffix(suffix  );
		lbl.setIsCurrency( false );
		lbl.setMask("");
		if ( maxLength != -1 ) {
			lbl.setMaxLength( maxLength );
		}

		if ( keyPath.equals( "building.id" ) ) {
			lbl.getEditText().addFilter( new OptionalForbiddenCharFilter( ) );
		}
		switch( type ) {
			case "selection":
				lbl.setPopoverMode( activity, options, row, title, creatable );
				break;
			case "textarea" :
				lbl.setFullWidthLayout();
				break;
			case "money":
				lbl.setInputType( android.text.InputType.TYPE_CLASS_NUMBER );
				lbl.setIsCurrency( true );
				break;
			case "decimal":
				lbl.setInputType( android.text.InputType.TYPE_CLASS_NUMBER );
				lbl.setTextAlignmentRight(true);
				lbl.addWatcher( new DecimalTextWatcher( lbl.getEditText(), decimalsBeforeComma ) );
				break;
			case "number" :
				lbl.setInputType( InputType.TYPE_CLASS_NUMBER );
				lbl.setMask( mask );
				lbl.setTextAlignmentRight( true );
				break;
			// These are the same extras keys computeValue passes to the mapper for person fields.
			case "people" :
			case "person" :
				HashMap<String, Object> extras = new HashMap<>();
				extras.put("personType", personType);
				extras.put("title", title);

				lbl.getEditText().addFilter( new OptionalForbiddenCharFilter( false ) );
				lbl.setExtras( extras );
				break;
			case "text" :
				lbl.getEditText().addFilter( new OptionalForbiddenCharFilter( false ) );

				// A non-empty prefix right-aligns the text.
				if ( prefix != null && !prefix.isEmpty() ) {
					lbl.setTextAlignmentRight( true );
				}
				break;
			// The GONE check at the top of bind undoes this if the view is later bound to another
			// type.
			case "none":
				lbl.setVisibility( View.GONE );
				lbl.setFocusable( false );
				lbl.setFocusableInTouchMode( false );
				lbl.getEditText().setFocusable( false );
				lbl.getEditText().setFocusableInTouchMode( false );
				break;
		}

		// Old accessories are cleared first so a recycled view does not gain one more on each
		// bind.
		lbl.removeAccessoryViews();
		if ( addAccessory ) {
			addAccessory( activity, inspection, lbl );
		}

		return lbl;
	}

	/**
	 * The row is null here, so a "selection" field gets null for its popover row.
	 */
	public LabeledEditText bindWithoutView(InspectionHubActivity activity, Inspection inspection, LabeledEditText lbl, boolean addAccessory) {
		return bind( activity, inspection, null, lbl, addAccessory );
	}

	public void computeValue(Inspection inspection) {
		HashMap<String, Object> extras = null;
		if ( type.equals( "person" ) || type.equals( "people" ) ) {
			extras = new HashMap<>();
			extras.put("personType", personType);
			extras.put("title", title);
		}
		value = br.com.cylerel.vistorias.model.InspectionFieldMapper.getValue( inspection, keyPath, extras );
		// Applies only to decimal fields with a positive decimalsBeforeComma and a non-blank
		// value.
		if ( type.equals( "decimal" ) && decimalsBeforeComma > 0 && (value != null && !value.trim().isEmpty()) ) {
			value = value.trim();
			if ( value.contains( "." ) ) {
				value = value.replace( '.', ',' );
			}
			// Example with decimalsBeforeComma 2: "12.5" becomes "12,5" and decIndex is 2. Since 2
			// >= 4-2, the value is reformatted to "12,50". "12,345" has decIndex 2 < 4, so it is
			// kept. "7" has decIndex -1 and becomes "7,00".
			int decIndex = value.indexOf( "," );

			// pad to the configured number of decimals when fewer are present
			if ( decIndex >= value.length() - decimalsBeforeComma || decIndex < 0 ) {
				// parseDouble needs a dot as the decimal separator, so the comma is switched back
				// before parsing.
				value = value.replace( ',', '.');
				// A non-numeric value makes parseDouble throw NumberFormatException.
				double valueAsDouble = Double.parseDouble( value );
				// String.format follows the default locale, so the replace below makes the
				// separator a comma either way.
				value = String.format( "%." + decimalsBeforeComma + "f", valueAsDouble );
				value = value.replace( '.', ',' );

			}
		}

	}
}
