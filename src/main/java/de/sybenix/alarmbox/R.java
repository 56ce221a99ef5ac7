package de.sybenix.alarmbox;

public final class R {
	
	public final static class attr {
		public static final int adSize = 0x7f020000;
		public static final int adSizes = 0x7f020001;
		public static final int adUnitId = 0x7f020002;
		public static final int font = 0x7f020003;
		public static final int fontProviderAuthority = 0x7f020004;
		public static final int fontProviderCerts = 0x7f020005;
		public static final int fontProviderFetchStrategy = 0x7f020006;
		public static final int fontProviderFetchTimeout = 0x7f020007;
		public static final int fontProviderPackage = 0x7f020008;
		public static final int fontProviderQuery = 0x7f020009;
		public static final int fontStyle = 0x7f02000a;
		public static final int fontWeight = 0x7f02000b;
		public static final int maxValue = 0x7f02000c;
		public static final int minValue = 0x7f02000d;
	}
	public final static class array {
		//alarm dauer
		public static final int dauer_items = 0x7f0e0000;
		public static final int dauer_values = 0x7f0e0001;
		public static final int retry_items = 0x7f0e0002;
		public static final int retry_values = 0x7f0e0003;
		public static final int vib_pattern_items = 0x7f0e0004;
		public static final int vib_pattern_values = 0x7f0e0005;
	}

	public final static class bool {
		public static final int abc_action_bar_embed_tabs = 0x7f030000;
	}

	public final static class color {
		public static final int LightGrey = 0x7f040000;
		public static final int Navy = 0x7f040001;
		public static final int alarmheadline = 0x7f040002;
		public static final int black = 0x7f040003;
		public static final int dark_red = 0x7f040004;
		public static final int gray = 0x7f040005;
		public static final int gray_color = 0x7f040006;
		public static final int notification_action_color_filter = 0x7f040007;
		public static final int notification_icon_bg_color = 0x7f040008;
		public static final int notification_material_background_media_default_color = 0x7f040009;
		public static final int primary_text_default_material_dark = 0x7f04000a;
		public static final int red = 0x7f04000b;
		public static final int ripple_material_light = 0x7f04000c;
		public static final int secondary_text_default_material_dark = 0x7f04000d;
		public static final int secondary_text_default_material_light = 0x7f04000e;
		public static final int white = 0x7f04000f;
		public static final int white_color = 0x7f040010;
	}
	
	public final static class dimen {
		public static final int compat_button_inset_horizontal_material = 0x7f050000;
		public static final int compat_button_inset_vertical_material = 0x7f050001;
		public static final int compat_button_padding_horizontal_material = 0x7f050002;
		public static final int compat_button_padding_vertical_material = 0x7f050003;
		public static final int compat_control_corner_material = 0x7f050004;
		public static final int notification_action_icon_size = 0x7f050005;
		public static final int notification_action_text_size = 0x7f050006;
		public static final int notification_big_circle_margin = 0x7f050007;
		public static final int notification_content_margin_start = 0x7f050008;
		public static final int notification_large_icon_height = 0x7f050009;
		public static final int notification_large_icon_width = 0x7f05000a;
		public static final int notification_main_column_padding_top = 0x7f05000b;
		public static final int notification_media_narrow_margin = 0x7f05000c;
		public static final int notification_right_icon_size = 0x7f05000d;
		public static final int notification_right_side_padding_top = 0x7f05000e;
		public static final int notification_small_icon_background_padding = 0x7f05000f;
		public static final int notification_small_icon_size_as_large = 0x7f050010;
		public static final int notification_subtext_size = 0x7f050011;
		public static final int notification_top_pad = 0x7f050012;
		public static final int notification_top_pad_large_text = 0x7f050013;
	}
	public final static class drawable {		
		public static final int absagen = 0x7f060000;
		public static final int alarmitem = 0x7f060001;	
		public static final int alarmshape = 0x7f060002;
		public static final int background = 0x7f060003;
		public static final int backgroundimg = 0x7f060004;
		public static final int changesicon = 0x7f060005;
		public static final int clock_green = 0x7f060006;
		public static final int clock_red = 0x7f060007;
		public static final int disable = 0x7f060008;
		public static final int donateicon = 0x7f060009;
		public static final int enable = 0x7f06000a;
		public static final int file = 0x7f06000b;
		public static final int folder = 0x7f06000c;
		public static final int google_android_market = 0x7f06000d;
		public static final int icon = 0x7f06000e;
		public static final int infoicon = 0x7f06000f;
		public static final int logo_lsd = 0x7f060010;
		public static final int notification_action_background = 0x7f060011;
		public static final int notification_bg = 0x7f060012;
		public static final int notification_bg_low = 0x7f060013;
		public static final int notification_bg_low_normal = 0x7f060014;
		public static final int notification_bg_low_pressed = 0x7f060015;
		public static final int notification_bg_normal = 0x7f060016;
		public static final int notification_bg_normal_pressed = 0x7f060017;
		public static final int notification_icon_background = 0x7f060018;
		public static final int notification_template_icon_bg = 0x7f060019;
		public static final int notification_template_icon_low_bg = 0x7f06001a;
		public static final int notification_tile_bg = 0x7f06001b;
		public static final int notify_panel_notification_icon_bg = 0x7f06001c;
		public static final int phonecall = 0x7f06001d;
		public static final int phonetype = 0x7f06001e;
		public static final int rate_app = 0x7f06001f;	
		public static final int red_px = 0x7f060020;
		public static final int send_log = 0x7f060021;
		public static final int settings = 0x7f060022;
		public static final int shutdownicon = 0x7f060023;
		public static final int smstype = 0x7f060024;
		public static final int tonaus = 0x7f060025;
		public static final int vibration = 0x7f060026;
		public static final int volumelow = 0x7f060027;	
		public static final int zusagen = 0x7f060028;
	}
	
	public final static class id { 
		public static final int EditText_Pwd1 = 0x7f070000;
		public static final int EditText_Pwd2 = 0x7f070001;
		public static final int ListView = 0x7f070002;
		public static final int ListViewHistorie = 0x7f070003;
		public static final int TextView_Pwd1 = 0x7f070004;
		public static final int TextView_Pwd2 = 0x7f070005;
		public static final int TextView_PwdProblem = 0x7f070006;
		public static final int aboutLayout = 0x7f070007;
		public static final int aboutText = 0x7f070008;
		public static final int aboutView = 0x7f070009;
		public static final int action0 = 0x7f07000a;
		public static final int action_container = 0x7f07000b;
		public static final int action_divider = 0x7f07000c;
		public static final int action_image = 0x7f07000d;
		public static final int action_text = 0x7f07000e;
		public static final int actions = 0x7f07000f;
		public static final int adView = 0x7f070010;
		public static final int adViewStartseite = 0x7f070011;
		public static final int alarmdialog_TableButtonAntwort = 0x7f070012;
		public static final int alarmdialog_btn_beenden = 0x7f070013;
		public static final int alarmdialog_btn_nok = 0x7f070014;
		public static final int alarmdialog_btn_ok = 0x7f070015;
		public static final int alarmdialog_btn_phoneall = 0x7f070016;
		public static final int alarmdialog_btn_ton_aus = 0x7f070017;
		public static final int alarmdialog_cb_save = 0x7f070018;
		public static final int alert_answer = 0x7f070019;
		public static final int alert_headline = 0x7f07001a;
		public static final int alert_message = 0x7f07001b;
		public static final int async = 0x7f07001c;
		public static final int blocking = 0x7f07001d;
		public static final int btn_add_konfig = 0x7f07001e;
		public static final int buttonAbbrechen = 0x7f07001f;
		public static final int buttonDelete = 0x7f070020;
		public static final int buttonOK = 0x7f070021;
		public static final int cancel_action = 0x7f070022;
		public static final int chronometer = 0x7f070023;
		public static final int context_config = 0x7f070024;
		public static final int context_contact_add = 0x7f070025;
		public static final int context_contact_remove = 0x7f070026;
		public static final int context_copy = 0x7f070027;
		public static final int context_delete = 0x7f070028;
		public static final int context_historie_delete = 0x7f070029;
		public static final int context_historie_delete_all = 0x7f07002a;
		public static final int context_historie_export = 0x7f07002b;
		public static final int context_probealarm = 0x7f07002c;
		public static final int context_probealarm_forward = 0x7f07002d;
		public static final int context_show_historie = 0x7f07002e;
		public static final int current_value = 0x7f07002f;
		public static final int daypicker_dienstag = 0x7f070030;
		public static final int daypicker_donnerstag = 0x7f070031;
		public static final int daypicker_freitag = 0x7f070032;
		public static final int daypicker_headline = 0x7f070033;
		public static final int daypicker_mittwoch = 0x7f070034;
		public static final int daypicker_montag = 0x7f070035;
		public static final int daypicker_samstag = 0x7f070036;
		public static final int daypicker_sonntag = 0x7f070037;
		public static final int end_padder = 0x7f070038;
		public static final int fdButtonCancel = 0x7f070039;
		public static final int fdButtonCreate = 0x7f07003a;
		public static final int fdButtonNew = 0x7f07003b;
		public static final int fdButtonSelect = 0x7f07003c;
		public static final int fdEditTextFile = 0x7f07003d;
		public static final int fdLinearLayoutCreate = 0x7f07003e;
		public static final int fdLinearLayoutList = 0x7f07003f;
		public static final int fdLinearLayoutSelect = 0x7f070040;
		public static final int fdrowimage = 0x7f070041;
		public static final int fdrowtext = 0x7f070042;
		public static final int forever = 0x7f070043;
		public static final int icon = 0x7f070044;
		public static final int icon_group = 0x7f070045;
		public static final int imageView1 = 0x7f070046;
		public static final int info = 0x7f070047;
		public static final int italic = 0x7f070048;
		public static final int line1 = 0x7f070049;
		public static final int line3 = 0x7f07004a;
		public static final int listview_boxid = 0x7f07004b;
		public static final int listview_boxnummer = 0x7f07004c;
		public static final int listview_head = 0x7f07004d;
		public static final int listview_hist_bestaetigt = 0x7f07004e;
		public static final int listview_hist_datum = 0x7f07004f;
		public static final int listview_hist_eingang = 0x7f070050;
		public static final int listview_hist_head = 0x7f070051;
		public static final int listview_hist_icon = 0x7f070052;
		public static final int listview_hist_id = 0x7f070053;
		public static final int listview_hist_line = 0x7f070054;
		public static final int listview_icon = 0x7f070055;
		public static final int listview_line = 0x7f070056;
		public static final int main_menu_changelog = 0x7f070057;
		public static final int main_menu_end = 0x7f070058;
		public static final int main_menu_info = 0x7f070059;
		public static final int main_menu_market = 0x7f07005a;
		public static final int main_menu_rate = 0x7f07005b;
		public static final int main_menu_sendlog = 0x7f07005c;
		public static final int main_menu_settings = 0x7f07005d;
		public static final int max_value = 0x7f07005e;
		public static final int media_actions = 0x7f07005f;
		public static final int min_value = 0x7f070060;
		public static final int normal = 0x7f070061;
		public static final int notification_background = 0x7f070062;
		public static final int notification_main_column = 0x7f070063;
		public static final int notification_main_column_container = 0x7f070064;
		public static final int path = 0x7f070065;
		public static final int relativeLayout01 = 0x7f070066;
		public static final int right_icon = 0x7f070067;
		public static final int right_side = 0x7f070068;
		public static final int root = 0x7f070069;
		public static final int seek_bar = 0x7f07006a;
		public static final int status_bar_latest_event_content = 0x7f07006b;
		public static final int text = 0x7f07006c;
		public static final int text2 = 0x7f07006d;
		public static final int textView1 = 0x7f07006e;
		public static final int textViewFilename = 0x7f07006f;
		public static final int time = 0x7f070070;
		public static final int title = 0x7f070071;
		public static final int txt_password = 0x7f070072;
		public static final int widget_icon = 0x7f070073;
		public static final int widget_text = 0x7f070074;
	}
	public final static class integer {
		public static final int cancel_button_image_alpha = 0x7f080000;
		public static final int google_play_services_version = 0x7f080001;
		public static final int status_bar_notification_info_maxnum = 0x7f080002;
	}
	public final static class layout { 
		public static final int ad_layout = 0x7f090000;
		public static final int alarmdialog = 0x7f090001;
		public static final int alarmdialog_noanswer = 0x7f090002;
		public static final int backup = 0x7f090003;
		public static final int daypicker = 0x7f090004;
		public static final int dialog_slider = 0x7f090005;
		public static final int file_dialog_main = 0x7f090006;
		public static final int file_dialog_row = 0x7f090007;
		public static final int historie = 0x7f090008;
		public static final int info = 0x7f090009;
		public static final int listview = 0x7f09000a;
		public static final int listview_historie = 0x7f09000b;
		public static final int notification_action = 0x7f09000c;
		public static final int notification_action_tombstone = 0x7f09000d;
		public static final int notification_media_action = 0x7f09000e;
		public static final int notification_media_cancel_action = 0x7f09000f;
		public static final int notification_template_big_media = 0x7f090010;
		public static final int notification_template_big_media_custom = 0x7f090011;
		public static final int notification_template_big_media_narrow = 0x7f090012;
		public static final int notification_template_big_media_narrow_custom = 0x7f090013;
		public static final int notification_template_custom_big = 0x7f090014;
		public static final int notification_template_icon_group = 0x7f090015;
		public static final int notification_template_lines_media = 0x7f090016;
		public static final int notification_template_media = 0x7f090017;
		public static final int notification_template_media_custom = 0x7f090018;
		public static final int notification_template_part_chronometer = 0x7f090019;
		public static final int notification_template_part_time = 0x7f09001a;
		public static final int passworddialog = 0x7f09001b;
		public static final int pwdtext = 0x7f09001c;
		public static final int startseite = 0x7f09001d;
		public static final int widget = 0x7f09001e;
	}
	
	public final static class menu {
		public static final int context_menu = 0x7f0a0000;
		public static final int context_menu_historie = 0x7f0a0001;
		public static final int context_menu_ow_kontakt = 0x7f0a0002;
		public static final int context_menu_ow_okontakt = 0x7f0a0003;
		public static final int context_menu_w_kontakt = 0x7f0a0004;
		public static final int context_menu_w_okontakt = 0x7f0a0005;
		public static final int main_menu = 0x7f0a0006;
	}
	
	
	
	
	public static final class raw {
		public static final int changelog = 0x7f0b0000;
		public static final int martinshorn = 0x7f0b0001;
	}
	public final static class string { 
		//allgemeine
		public static final int about = 0x7f0c0000;
		//alarm
		public static final int activity_alarm_txt_alarm_sms_von = 0x7f0c0001;
		public static final int activity_alarm_txt_alarm_von = 0x7f0c0002;
		public static final int activity_alarm_txt_antwort = 0x7f0c0003;
		public static final int activity_alarm_txt_zeit = 0x7f0c0004;
		//startseite
		public static final int activity_startseite_txt_aktiv = 0x7f0c0005;
		public static final int activity_startseite_txt_inaktiv = 0x7f0c0006;
		public static final int activity_startseite_txt_nicht_konfiguriert = 0x7f0c0007;
		public static final int activity_startseite_txt_nummer = 0x7f0c0008;
		public static final int activity_startseite_txt_stichwort = 0x7f0c0009;
		public static final int activity_startseite_txt_von_kontakt = 0x7f0c000a;
		//widget
		public static final int activity_widget_mode_low = 0x7f0c000b;
		public static final int activity_widget_mode_off = 0x7f0c000c;
		public static final int activity_widget_mode_on = 0x7f0c000d;
		public static final int activity_widget_mode_vib = 0x7f0c000e;
		//allgemeine
		public static final int app_name = 0x7f0c000f;
		//backup
		public static final int backup_OK = 0x7f0c0010;
		public static final int backup_text = 0x7f0c0011;
		public static final int backup_title = 0x7f0c0012;
		//button
		public static final int btn_add_konfig = 0x7f0c0013;
		public static final int btn_ja = 0x7f0c0014;
		public static final int btn_nein = 0x7f0c0015;
		public static final int cancel = 0x7f0c0016;
		public static final int cant_read_folder = 0x7f0c0017;
		//change log
		public static final int changelog_full_title = 0x7f0c0018;
		public static final int changelog_ok_button = 0x7f0c0019;
		public static final int changelog_title = 0x7f0c001a;
		public static final int common_google_play_services_unknown_issue = 0x7f0c001b;
		public static final int create = 0x7f0c001c;
		//daypicker
		public static final int daypicker_headline = 0x7f0c001d;
		public static final int daypicker_txt_dienstag = 0x7f0c001e;
		public static final int daypicker_txt_dienstag_kurz = 0x7f0c001f;
		public static final int daypicker_txt_donnerstag = 0x7f0c0020;
		public static final int daypicker_txt_donnerstag_kurz = 0x7f0c0021;
		public static final int daypicker_txt_freitag = 0x7f0c0022;
		public static final int daypicker_txt_freitag_kurz = 0x7f0c0023;
		public static final int daypicker_txt_mittwoch = 0x7f0c0024;
		public static final int daypicker_txt_mittwoch_kurz = 0x7f0c0025;
		public static final int daypicker_txt_montag = 0x7f0c0026;
		public static final int daypicker_txt_montag_kurz = 0x7f0c0027;
		public static final int daypicker_txt_samstag_kurz = 0x7f0c0028;
		public static final int daypicker_txt_samtag = 0x7f0c0029;
		public static final int daypicker_txt_sonntag = 0x7f0c002a;
		public static final int daypicker_txt_sonntag_kurz = 0x7f0c002b;
		public static final int default_email_footer = 0x7f0c002c;
		//dialog allgemeine
		public static final int dialog_copy_box = 0x7f0c002d;
		public static final int dialog_delete_historie = 0x7f0c002e;
		public static final int dialog_donate = 0x7f0c002f;
		public static final int dialog_donate_btn_ja = 0x7f0c0030;
		public static final int dialog_donate_btn_nein = 0x7f0c0031;
		public static final int dialog_donate_btn_spaeter = 0x7f0c0032;
		public static final int dialog_donate_text = 0x7f0c0033;
		public static final int dialog_donate_titel = 0x7f0c0034;
		//dialog
		public static final int dialog_error_nummer = 0x7f0c0035;
		public static final int dialog_faq = 0x7f0c0036;
		public static final int dialog_forward_coast = 0x7f0c0037;
		public static final int dialog_rater_btn_ja = 0x7f0c0038;
		public static final int dialog_rater_btn_nein = 0x7f0c0039;
		public static final int dialog_rater_btn_spaeter = 0x7f0c003a;
		public static final int dialog_rater_text = 0x7f0c003b;
		public static final int dialog_rater_titel = 0x7f0c003c;
		public static final int dialog_remove_box = 0x7f0c003d;
		public static final int dialog_remove_contact = 0x7f0c003e;
		public static final int dialog_zeitsteuerung = 0x7f0c003f;
		public static final int err = 0x7f0c0040;
		//fileDialog
		public static final int file_dialog = 0x7f0c0041;
		public static final int file_name = 0x7f0c0042;
		public static final int kontakt_keinenummer = 0x7f0c0043;
		//alarm location
		public static final int location = 0x7f0c0044;
		public static final int log_helper_collect = 0x7f0c0045;
		public static final int log_helper_collect_fail = 0x7f0c0046;
		//Kontakt Liste Hauptmenu
		public static final int main_menu_beenden = 0x7f0c0047;
		public static final int main_menu_changelog = 0x7f0c0048;
		public static final int main_menu_donate = 0x7f0c0049;
		public static final int main_menu_info = 0x7f0c004a;
		public static final int main_menu_log = 0x7f0c004b;
		public static final int main_menu_logsenden = 0x7f0c004c;
		public static final int main_menu_market = 0x7f0c004d;
		public static final int main_menu_rate = 0x7f0c004e;
		public static final int main_menu_settings = 0x7f0c004f;
		//Kontaktliste context
		public static final int menu_context_config = 0x7f0c0050;
		public static final int menu_context_contact_add = 0x7f0c0051;
		public static final int menu_context_contact_remove = 0x7f0c0052;
		public static final int menu_context_copy = 0x7f0c0053;
		public static final int menu_context_delete = 0x7f0c0054;
		//Alarm Historie context
		public static final int menu_context_historie = 0x7f0c0055;
		public static final int menu_context_historie_delete = 0x7f0c0056;
		public static final int menu_context_historie_delete_all = 0x7f0c0057;
		public static final int menu_context_historie_export = 0x7f0c0058;
		public static final int menu_context_probealarm = 0x7f0c0059;
		public static final int menu_context_probealarm_forward = 0x7f0c005a;
		public static final int nnew = 0x7f0c005b;
		public static final int no_data = 0x7f0c005c;
		//Einstellungen
		//Allgemeine
		public static final int pref_cat_allgemein_aktiv_titel = 0x7f0c005d;
		public static final int pref_cat_allgemein_facebook_gruppe_summary = 0x7f0c005e;
		public static final int pref_cat_allgemein_facebook_gruppe_title = 0x7f0c005f;
		public static final int pref_cat_allgemein_facebook_summary = 0x7f0c0060;
		public static final int pref_cat_allgemein_facebook_title = 0x7f0c0061;
		public static final int pref_cat_allgemein_fullscreen_summary = 0x7f0c0062;
		public static final int pref_cat_allgemein_fullscreen_title = 0x7f0c0063;
		public static final int pref_cat_allgemein_mail_absender_summary = 0x7f0c0064;
		public static final int pref_cat_allgemein_mail_absender_title = 0x7f0c0065;
		public static final int pref_cat_allgemein_mail_summary = 0x7f0c0066;
		public static final int pref_cat_allgemein_mail_title = 0x7f0c0067;
		public static final int pref_cat_allgemein_name_summary = 0x7f0c0068;
		public static final int pref_cat_allgemein_name_titel = 0x7f0c0069;
		public static final int pref_cat_allgemein_nummer_summary = 0x7f0c006a;
		public static final int pref_cat_allgemein_nummer_title = 0x7f0c006b;
		public static final int pref_cat_allgemein_phonecall_normal_summary = 0x7f0c006c;
		public static final int pref_cat_allgemein_phonecall_normal_title = 0x7f0c006d;
		public static final int pref_cat_allgemein_phonecall_summary = 0x7f0c006e;
		public static final int pref_cat_allgemein_phonecall_title = 0x7f0c006f;
		public static final int pref_cat_allgemein_sicheresbestaetigen_summary = 0x7f0c0070;
		public static final int pref_cat_allgemein_sicheresbestaetigen_title = 0x7f0c0071;
		public static final int pref_cat_allgemein_sms_only_summary = 0x7f0c0072;
		public static final int pref_cat_allgemein_sms_only_title = 0x7f0c0073;
		public static final int pref_cat_allgemein_sms_summary = 0x7f0c0074;
		public static final int pref_cat_allgemein_sms_title = 0x7f0c0075;
		public static final int pref_cat_allgemein_stichwort_not_summary = 0x7f0c0076;
		public static final int pref_cat_allgemein_stichwort_not_title = 0x7f0c0077;
		public static final int pref_cat_allgemein_stichwort_regex_summary = 0x7f0c0078;
		public static final int pref_cat_allgemein_stichwort_regex_title = 0x7f0c0079;
		public static final int pref_cat_allgemein_stichwort_summary = 0x7f0c007a;
		public static final int pref_cat_allgemein_stichwort_title = 0x7f0c007b;
		public static final int pref_cat_allgemein_stichwort_treffer_summary = 0x7f0c007c;
		public static final int pref_cat_allgemein_stichwort_treffer_title = 0x7f0c007d;
		public static final int pref_cat_allgemein_stichwort_trennzeichen_summary = 0x7f0c007e;
		public static final int pref_cat_allgemein_stichwort_trennzeichen_title = 0x7f0c007f;
		public static final int pref_cat_allgemein_summary = 0x7f0c0080;
		public static final int pref_cat_allgemein_text_probealarm_summary = 0x7f0c0081;
		public static final int pref_cat_allgemein_text_probealarm_title = 0x7f0c0082;
		public static final int pref_cat_allgemein_title = 0x7f0c0083;
		//Antwort
		public static final int pref_cat_antwort_aktiv_button_ja_title = 0x7f0c0084;
		public static final int pref_cat_antwort_aktiv_button_nein_title = 0x7f0c0085;
		public static final int pref_cat_antwort_aktiv_button_summary = 0x7f0c0086;
		public static final int pref_cat_antwort_aktiv_summary = 0x7f0c0087;
		public static final int pref_cat_antwort_aktiv_title = 0x7f0c0088;
		public static final int pref_cat_antwort_call_aktiv_summary = 0x7f0c0089;
		public static final int pref_cat_antwort_call_nummer_summary = 0x7f0c008a;
		public static final int pref_cat_antwort_call_nummer_title = 0x7f0c008b;
		public static final int pref_cat_antwort_call_title = 0x7f0c008c;
		public static final int pref_cat_antwort_forward_summary = 0x7f0c008d;
		public static final int pref_cat_antwort_forward_title = 0x7f0c008e;
		public static final int pref_cat_antwort_nummer_summary = 0x7f0c008f;
		public static final int pref_cat_antwort_nummer_title = 0x7f0c0090;
		public static final int pref_cat_antwort_summary = 0x7f0c0091;
		public static final int pref_cat_antwort_text_ja_summary = 0x7f0c0092;
		public static final int pref_cat_antwort_text_ja_title = 0x7f0c0093;
		public static final int pref_cat_antwort_text_nein_summary = 0x7f0c0094;
		public static final int pref_cat_antwort_text_nein_title = 0x7f0c0095;
		public static final int pref_cat_antwort_text_summary = 0x7f0c0096;
		public static final int pref_cat_antwort_text_title = 0x7f0c0097;
		public static final int pref_cat_antwort_title = 0x7f0c0098;
		public static final int pref_cat_antwort_url_aktiv_summary = 0x7f0c0099;
		public static final int pref_cat_antwort_url_aktiv_title = 0x7f0c009a;
		public static final int pref_cat_antwort_url_summary = 0x7f0c009b;
		public static final int pref_cat_antwort_url_title = 0x7f0c009c;
		//anwendung
		public static final int pref_cat_app_backup_cat = 0x7f0c009d;
		public static final int pref_cat_app_backup_summary = 0x7f0c009e;
		public static final int pref_cat_app_backup_summary_licencse = 0x7f0c009f;
		public static final int pref_cat_app_backup_title = 0x7f0c00a0;
		public static final int pref_cat_app_historie_summary = 0x7f0c00a1;
		public static final int pref_cat_app_historie_title = 0x7f0c00a2;
		public static final int pref_cat_app_notificationbar_summary = 0x7f0c00a3;
		public static final int pref_cat_app_notificationbar_title = 0x7f0c00a4;
		public static final int pref_cat_app_password_summary = 0x7f0c00a5;
		public static final int pref_cat_app_password_title = 0x7f0c00a6;
		public static final int pref_cat_app_recover_summary = 0x7f0c00a7;
		public static final int pref_cat_app_recover_title = 0x7f0c00a8;
		public static final int pref_cat_app_title = 0x7f0c00a9;
		//benachrichtigungen
		public static final int pref_cat_benachrichtigung_dauer_summary = 0x7f0c00aa;
		public static final int pref_cat_benachrichtigung_dauer_title = 0x7f0c00ab;
		public static final int pref_cat_benachrichtigung_flashlight_error = 0x7f0c00ac;
		public static final int pref_cat_benachrichtigung_lautlos_aktiv_summary = 0x7f0c00ad;
		public static final int pref_cat_benachrichtigung_lautlos_aktiv_title = 0x7f0c00ae;
		public static final int pref_cat_benachrichtigung_lautlos_cat_title = 0x7f0c00af;
		public static final int pref_cat_benachrichtigung_lautlos_ringtone_summary = 0x7f0c00b0;
		public static final int pref_cat_benachrichtigung_lautlos_ringtone_title = 0x7f0c00b1;
		public static final int pref_cat_benachrichtigung_lautlos_vib_summary = 0x7f0c00b2;
		public static final int pref_cat_benachrichtigung_lautlos_vib_title = 0x7f0c00b3;
		public static final int pref_cat_benachrichtigung_led_summary = 0x7f0c00b4;
		public static final int pref_cat_benachrichtigung_led_title = 0x7f0c00b5;
		public static final int pref_cat_benachrichtigung_lockscreen_summary = 0x7f0c00b6;
		public static final int pref_cat_benachrichtigung_lockscreen_title = 0x7f0c00b7;
		public static final int pref_cat_benachrichtigung_playonce_summary = 0x7f0c00b8;
		public static final int pref_cat_benachrichtigung_playonce_title = 0x7f0c00b9;
		public static final int pref_cat_benachrichtigung_retry_cat_title = 0x7f0c00ba;
		public static final int pref_cat_benachrichtigung_retry_counter_summary = 0x7f0c00bb;
		public static final int pref_cat_benachrichtigung_retry_counter_title = 0x7f0c00bc;
		public static final int pref_cat_benachrichtigung_retry_flash_vib_summary = 0x7f0c00bd;
		public static final int pref_cat_benachrichtigung_retry_flash_vib_title = 0x7f0c00be;
		public static final int pref_cat_benachrichtigung_retry_summary = 0x7f0c00bf;
		public static final int pref_cat_benachrichtigung_retry_timer_summary = 0x7f0c00c0;
		public static final int pref_cat_benachrichtigung_retry_timer_title = 0x7f0c00c1;
		public static final int pref_cat_benachrichtigung_retry_title = 0x7f0c00c2;
		public static final int pref_cat_benachrichtigung_ringtone_aktiv_summary = 0x7f0c00c3;
		public static final int pref_cat_benachrichtigung_ringtone_aktiv_title = 0x7f0c00c4;
		public static final int pref_cat_benachrichtigung_ringtone_summary = 0x7f0c00c5;
		public static final int pref_cat_benachrichtigung_ringtone_title = 0x7f0c00c6;
		public static final int pref_cat_benachrichtigung_summary = 0x7f0c00c7;
		public static final int pref_cat_benachrichtigung_title = 0x7f0c00c8;
		public static final int pref_cat_benachrichtigung_tts_cat_title = 0x7f0c00c9;
		public static final int pref_cat_benachrichtigung_tts_remove_signs_summary = 0x7f0c00ca;
		public static final int pref_cat_benachrichtigung_tts_remove_signs_title = 0x7f0c00cb;
		public static final int pref_cat_benachrichtigung_tts_remove_summary = 0x7f0c00cc;
		public static final int pref_cat_benachrichtigung_tts_remove_title = 0x7f0c00cd;
		public static final int pref_cat_benachrichtigung_tts_summary = 0x7f0c00ce;
		public static final int pref_cat_benachrichtigung_tts_title = 0x7f0c00cf;
		public static final int pref_cat_benachrichtigung_tts_vorlesen_pers_summary = 0x7f0c00d0;
		public static final int pref_cat_benachrichtigung_tts_vorlesen_pers_title = 0x7f0c00d1;
		public static final int pref_cat_benachrichtigung_tts_vorlesen_summary = 0x7f0c00d2;
		public static final int pref_cat_benachrichtigung_tts_vorlesen_title = 0x7f0c00d3;
		public static final int pref_cat_benachrichtigung_vib_muster_summary = 0x7f0c00d4;
		public static final int pref_cat_benachrichtigung_vib_muster_title = 0x7f0c00d5;
		public static final int pref_cat_benachrichtigung_vibration_summary = 0x7f0c00d6;
		public static final int pref_cat_benachrichtigung_vibration_title = 0x7f0c00d7;
		public static final int pref_cat_benachrichtigung_volume_summary = 0x7f0c00d8;
		public static final int pref_cat_benachrichtigung_volume_title = 0x7f0c00d9;
		//weiterleitung
		public static final int pref_cat_forward_aktiv_summary = 0x7f0c00da;
		public static final int pref_cat_forward_aktiv_titel = 0x7f0c00db;
		public static final int pref_cat_forward_long_messages_summary = 0x7f0c00dc;
		public static final int pref_cat_forward_long_messages_title = 0x7f0c00dd;
		public static final int pref_cat_forward_mail_cat_active_summary = 0x7f0c00de;
		public static final int pref_cat_forward_mail_cat_active_title = 0x7f0c00df;
		public static final int pref_cat_forward_mail_cat_title = 0x7f0c00e0;
		public static final int pref_cat_forward_mail_empfaenger_summary = 0x7f0c00e1;
		public static final int pref_cat_forward_mail_empfaenger_titel = 0x7f0c00e2;
		public static final int pref_cat_forward_nummer_summary = 0x7f0c00e3;
		public static final int pref_cat_forward_nummer_titel = 0x7f0c00e4;
		public static final int pref_cat_forward_original_text_active_summary = 0x7f0c00e5;
		public static final int pref_cat_forward_original_text_active_title = 0x7f0c00e6;
		public static final int pref_cat_forward_summary = 0x7f0c00e7;
		public static final int pref_cat_forward_text_summary = 0x7f0c00e8;
		public static final int pref_cat_forward_text_titel = 0x7f0c00e9;
		public static final int pref_cat_forward_title = 0x7f0c00ea;
		//smtp
		public static final int pref_cat_mail_smtp_absender_summary = 0x7f0c00eb;
		public static final int pref_cat_mail_smtp_absender_titel = 0x7f0c00ec;
		public static final int pref_cat_mail_smtp_host_summary = 0x7f0c00ed;
		public static final int pref_cat_mail_smtp_host_titel = 0x7f0c00ee;
		public static final int pref_cat_mail_smtp_password_summary = 0x7f0c00ef;
		public static final int pref_cat_mail_smtp_password_titel = 0x7f0c00f0;
		public static final int pref_cat_mail_smtp_port_summary = 0x7f0c00f1;
		public static final int pref_cat_mail_smtp_port_titel = 0x7f0c00f2;
		public static final int pref_cat_mail_smtp_ssl_summary = 0x7f0c00f3;
		public static final int pref_cat_mail_smtp_ssl_titel = 0x7f0c00f4;
		public static final int pref_cat_mail_smtp_user_summary = 0x7f0c00f5;
		public static final int pref_cat_mail_smtp_user_titel = 0x7f0c00f6;
		public static final int pref_cat_mail_summary = 0x7f0c00f7;
		public static final int pref_cat_mail_title = 0x7f0c00f8;
		//soziale netzwerke
		public static final int pref_cat_social_summary = 0x7f0c00f9;
		public static final int pref_cat_social_system_summary = 0x7f0c00fa;
		public static final int pref_cat_social_system_title = 0x7f0c00fb;
		public static final int pref_cat_social_title = 0x7f0c00fc;
		//zeitsteuerung
		public static final int pref_cat_zeitsteuerung_activ_summary = 0x7f0c00fd;
		public static final int pref_cat_zeitsteuerung_activ_title = 0x7f0c00fe;
		public static final int pref_cat_zeitsteuerung_from_title = 0x7f0c00ff;
		public static final int pref_cat_zeitsteuerung_summary = 0x7f0c0100;
		public static final int pref_cat_zeitsteuerung_tage_title = 0x7f0c0101;
		public static final int pref_cat_zeitsteuerung_title = 0x7f0c0102;
		public static final int pref_cat_zeitsteuerung_to_title = 0x7f0c0103;
		public static final int progress_alarmbox_entfernt = 0x7f0c0104;
		public static final int progress_alarmbox_wird_entfernt = 0x7f0c0105;
		public static final int recover_OK = 0x7f0c0106;
		//alarmbox status
		public static final int s1 = 0x7f0c0107;
		public static final int s2 = 0x7f0c0108;
		public static final int s3 = 0x7f0c0109;
		public static final int s4 = 0x7f0c010a;
		public static final int s5 = 0x7f0c010b;
		public static final int s6 = 0x7f0c010c;
		public static final int s7 = 0x7f0c010d;
		public static final int select = 0x7f0c010e;
		//password
		public static final int settings_password = 0x7f0c010f;
		public static final int settings_password2 = 0x7f0c0110;
		public static final int settings_password_abbrechen = 0x7f0c0111;
		public static final int settings_password_delete = 0x7f0c0112;
		public static final int settings_password_message_fail = 0x7f0c0113;
		public static final int settings_password_message_ok = 0x7f0c0114;
		public static final int settings_password_ok = 0x7f0c0115;
		public static final int settings_password_wrong = 0x7f0c0116;
		//sms status
		public static final int sms_err_generic_failure = 0x7f0c0117;
		public static final int sms_err_no_service = 0x7f0c0118;
		public static final int sms_err_null_pdu = 0x7f0c0119;
		public static final int sms_err_radio_off = 0x7f0c011a;
		public static final int sms_send = 0x7f0c011b;
		public static final int sms_sending = 0x7f0c011c;
		public static final int sms_wait_delivery = 0x7f0c011d;
		public static final int status_bar_notification_info_overflow = 0x7f0c011e;
		//probe Alarm
		public static final int txt_probealarm = 0x7f0c011f;
		public static final int txt_probealarm_info = 0x7f0c0120;
	}

	public final static class style {
		public static final int TextAppearance_Compat_Notification = 0x7f0d0000;
		public static final int TextAppearance_Compat_Notification_Info = 0x7f0d0001;
		public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f0d0002;
		public static final int TextAppearance_Compat_Notification_Line2 = 0x7f0d0003;
		public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f0d0004;
		public static final int TextAppearance_Compat_Notification_Media = 0x7f0d0005;
		public static final int TextAppearance_Compat_Notification_Time = 0x7f0d0006;
		public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f0d0007;
		public static final int TextAppearance_Compat_Notification_Title = 0x7f0d0008;
		public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f0d0009;
		public static final int Theme_IAPTheme = 0x7f0d000a;
		public static final int Widget_Compat_NotificationActionContainer = 0x7f0d000b;
		public static final int Widget_Compat_NotificationActionText = 0x7f0d000c;
	}

	public final static class xml { 
		public static final int provider_paths = 0x7f0f0000;
		public static final int widget_info = 0x7f0f0001;
	}
	public final static class styleable { 
		public static final int[] AdsAttrs = { 0x7f020000, 0x7f020001, 0x7f020002 };
		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;
	

		public static final int[] FontFamily = {
			0x7f020004, 0x7f020005, 0x7f020006, 0x7f020007,
			0x7f020008, 0x7f020009
		};
		public static final int FontFamily_fontProviderAuthority = 0;
		public static final int FontFamily_fontProviderCerts = 1;
		public static final int FontFamily_fontProviderFetchStrategy = 2;
		public static final int FontFamily_fontProviderFetchTimeout = 3;
		public static final int FontFamily_fontProviderPackage = 4;
		public static final int FontFamily_fontProviderQuery = 5;
		public static final int[] FontFamilyFont = {
			0x7f020003, 0x7f02000a, 0x7f02000b
		};
		public static final int FontFamilyFont_font = 0;
		public static final int FontFamilyFont_fontStyle = 1;
		public static final int FontFamilyFont_fontWeight = 2;
		public static final int[] com_mnm_seekbarpreference_SeekBarPreference = {
			0x7f02000c, 0x7f02000d
		};
		public static final int com_mnm_seekbarpreference_SeekBarPreference_maxValue = 0;
		public static final int com_mnm_seekbarpreference_SeekBarPreference_minValue = 1;
	}
}
