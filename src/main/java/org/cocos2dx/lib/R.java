package org.cocos2dx.lib;

public final class R {
	private R() {
	}
	public static final class string {
		public static final int app_name=0x7f030000;

		public static final int done=org.cocos2dx.lib.R.string.app_name+0x01;
		public static final int go=org.cocos2dx.lib.R.string.done+0x01;
		public static final int next=org.cocos2dx.lib.R.string.go+0x01;
		public static final int search=org.cocos2dx.lib.R.string.next+0x01;
		public static final int send=org.cocos2dx.lib.R.string.search+0x01;
		private string(){}
	}

}
