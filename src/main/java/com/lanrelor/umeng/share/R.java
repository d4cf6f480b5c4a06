package com.lanrelor.umeng.share;

public final class R {
	public static final class anim {
		public static final int umeng_socialize_shareboard_animation_in=0x7f050023;
		public static final int umeng_socialize_shareboard_animation_out=0x7f050024;
	}
	public static final class color {
		public static final int text_38=0x7f0e0118;
		public static final int umeng_socialize_color_group=0x7f0e016c;
		public static final int umeng_socialize_comments_bg=0x7f0e016d;
		public static final int umeng_socialize_divider=0x7f0e016e;
		public static final int umeng_socialize_edit_bg=0x7f0e016f;
		public static final int umeng_socialize_grid_divider_line=0x7f0e0170;
		public static final int umeng_socialize_list_item_bgcolor=0x7f0e0171;
		public static final int umeng_socialize_list_item_textcolor=0x7f0e0172;
		public static final int umeng_socialize_text_friends_list=0x7f0e0173;
		public static final int umeng_socialize_text_share_content=0x7f0e0174;
		public static final int umeng_socialize_text_time=0x7f0e0175;
		public static final int umeng_socialize_text_title=0x7f0e0176;
		public static final int umeng_socialize_text_ucenter=0x7f0e0177;
		public static final int umeng_socialize_ucenter_bg=0x7f0e0178;
	}
	public static final class dimen {
		public static final int alphabet_size=0x7f0a005e;
		public static final int basic_text_size=0x7f0a0067;
		public static final int large_text_size=0x7f0a0128;
		public static final int larger_text_size=0x7f0a0129;
		public static final int margins_10=0x7f0a0135;
		public static final int margins_2=0x7f0a0139;
		public static final int margins_3=0x7f0a013c;
		public static final int margins_5=0x7f0a013f;
		public static final int margins_7=0x7f0a0142;
		public static final int small_text_size=0x7f0a01fa;
		public static final int smaller_text_size=0x7f0a01fb;
		public static final int smallest_text_size=0x7f0a01fc;
		public static final int smallest_text_size_tip=0x7f0a01fd;
		public static final int umeng_socialize_pad_window_height=0x7f0a0220;
		public static final int umeng_socialize_pad_window_width=0x7f0a0221;
	}
	public static final class drawable {
		public static final int ico_user_share_1=0x7f0201ff;
		public static final int ico_user_share_2=0x7f020200;
		public static final int ico_user_share_3=0x7f020201;
		public static final int ico_user_share_4=0x7f020202;
		public static final int umeng_socialize_douban_off=0x7f02028a;
		public static final int umeng_socialize_douban_on=0x7f02028b;
		public static final int umeng_socialize_qq_off=0x7f02028c;
		public static final int umeng_socialize_qq_on=0x7f02028d;
		public static final int umeng_socialize_qzone_off=0x7f02028e;
		public static final int umeng_socialize_qzone_on=0x7f02028f;
		public static final int umeng_socialize_renren_off=0x7f020290;
		public static final int umeng_socialize_renren_on=0x7f020291;
		public static final int umeng_socialize_shareboard_item_background=0x7f020292;
		public static final int umeng_socialize_sina_off=0x7f020293;
		public static final int umeng_socialize_sina_on=0x7f020294;
		public static final int umeng_socialize_tx_off=0x7f020295;
		public static final int umeng_socialize_tx_on=0x7f020296;
		public static final int umeng_socialize_wechat=0x7f020297;
		public static final int umeng_socialize_wechat_gray=0x7f020298;
		public static final int umeng_socialize_wxcircle=0x7f020299;
		public static final int umeng_socialize_wxcircle_gray=0x7f02029a;
	}
	public static final class id {
		public static final int share_1=0x7f1002e0;
		public static final int share_2=0x7f1002e1;
		public static final int share_3=0x7f1002e2;
		public static final int share_4=0x7f1002e3;
		public static final int umeng_socialize_shareboard_image=0x7f100434;
		public static final int umeng_socialize_shareboard_pltform_name=0x7f100435;
	}
	public static final class layout {
		public static final int layout_share_bottom=0x7f0400df;
		public static final int umeng_socialize_shareboard_item=0x7f040188;
	}
	public static final class string {
		public static final int app_name=0x7f090079;
		public static final int com_facebook_loading=0x7f0900e1;
		public static final int umeng_example_home_btn_plus=0x7f090454;
		public static final int umeng_socialize_back=0x7f090455;
		public static final int umeng_socialize_cancel_btn_str=0x7f090456;
		public static final int umeng_socialize_comment=0x7f090457;
		public static final int umeng_socialize_comment_detail=0x7f090458;
		public static final int umeng_socialize_content_hint=0x7f090459;
		public static final int umeng_socialize_friends=0x7f09045a;
		public static final int umeng_socialize_img_des=0x7f09045b;
		public static final int umeng_socialize_login=0x7f09045c;
		public static final int umeng_socialize_login_qq=0x7f09045d;
		public static final int umeng_socialize_msg_hor=0x7f09045e;
		public static final int umeng_socialize_msg_min=0x7f09045f;
		public static final int umeng_socialize_msg_sec=0x7f090460;
		public static final int umeng_socialize_near_At=0x7f090461;
		public static final int umeng_socialize_network_break_alert=0x7f090462;
		public static final int umeng_socialize_send=0x7f090463;
		public static final int umeng_socialize_send_btn_str=0x7f090464;
		public static final int umeng_socialize_share=0x7f090465;
		public static final int umeng_socialize_share_content=0x7f090466;
		public static final int umeng_socialize_text_add_custom_platform=0x7f090467;
		public static final int umeng_socialize_text_authorize=0x7f090468;
		public static final int umeng_socialize_text_choose_account=0x7f090469;
		public static final int umeng_socialize_text_comment_hint=0x7f09046a;
		public static final int umeng_socialize_text_douban_key=0x7f09046b;
		public static final int umeng_socialize_text_friend_list=0x7f09046c;
		public static final int umeng_socialize_text_loading_message=0x7f09046d;
		public static final int umeng_socialize_text_login_fail=0x7f09046e;
		public static final int umeng_socialize_text_qq_key=0x7f09046f;
		public static final int umeng_socialize_text_qq_zone_key=0x7f090470;
		public static final int umeng_socialize_text_renren_key=0x7f090471;
		public static final int umeng_socialize_text_sina_key=0x7f090472;
		public static final int umeng_socialize_text_tencent_key=0x7f090473;
		public static final int umeng_socialize_text_tencent_no_connection=0x7f090474;
		public static final int umeng_socialize_text_tencent_no_install=0x7f090475;
		public static final int umeng_socialize_text_tencent_oauth_login_fail=0x7f090476;
		public static final int umeng_socialize_text_tencent_version_no_match=0x7f090477;
		public static final int umeng_socialize_text_ucenter=0x7f090478;
		public static final int umeng_socialize_text_unauthorize=0x7f090479;
		public static final int umeng_socialize_text_visitor=0x7f09047a;
		public static final int umeng_socialize_text_waitting=0x7f09047b;
		public static final int umeng_socialize_text_waitting_message=0x7f09047c;
		public static final int umeng_socialize_text_waitting_qq=0x7f09047d;
		public static final int umeng_socialize_text_waitting_qzone=0x7f09047e;
		public static final int umeng_socialize_text_waitting_redirect=0x7f09047f;
		public static final int umeng_socialize_text_waitting_share=0x7f090480;
		public static final int umeng_socialize_text_waitting_weixin=0x7f090481;
		public static final int umeng_socialize_text_waitting_weixin_circle=0x7f090482;
		public static final int umeng_socialize_text_waitting_yixin=0x7f090483;
		public static final int umeng_socialize_text_waitting_yixin_circle=0x7f090484;
		public static final int umeng_socialize_text_weixin_circle_key=0x7f090485;
		public static final int umeng_socialize_text_weixin_key=0x7f090486;
		public static final int umeng_socialize_tip_blacklist=0x7f090487;
		public static final int umeng_socialize_tip_loginfailed=0x7f090488;
		public static final int umeng_socialize_ucenter_login_title_guide=0x7f090489;
		public static final int umeng_socialize_ucenter_login_title_platform=0x7f09048a;
		public static final int user_share_tip_1=0x7f0904ec;
		public static final int user_share_tip_2=0x7f0904ed;
		public static final int user_share_tip_3=0x7f0904ee;
		public static final int user_share_tip_4=0x7f0904ef;
		public static final int user_share_tip_5=0x7f0904f0;
		public static final int user_share_tip_6=0x7f0904f1;
		public static final int user_share_tip_7=0x7f0904f2;
		public static final int user_share_tip_8=0x7f0904f3;
		public static final int user_share_tip_9=0x7f0904f4;
	}
	public static final class style {
		public static final int ShareDialog=0x7f0c0125;
		public static final int Theme_UMDefault=0x7f0c018e;
		public static final int Theme_UMDialog=0x7f0c018f;
		public static final int umeng_socialize_action_bar_item_im=0x7f0c0217;
		public static final int umeng_socialize_action_bar_item_tv=0x7f0c0218;
		public static final int umeng_socialize_action_bar_itemlayout=0x7f0c0219;
		public static final int umeng_socialize_divider=0x7f0c021a;
		public static final int umeng_socialize_edit_padding=0x7f0c021b;
		public static final int umeng_socialize_list_item=0x7f0c021c;
		public static final int umeng_socialize_popup_dialog=0x7f0c021d;
		public static final int umeng_socialize_shareboard_animation=0x7f0c021e;
	}
}
