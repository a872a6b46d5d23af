/*
 * Holds fixed lookup data as parallel static arrays. wdArray, jdArray, titleArray, addressArray
 * and phoneArray each have 28 entries, and entry i of each describes the same place. The static
 * block merges addresses and phones into addressArrayWithPhone, which Step04New passes to the map
 * screen with the float arrays and titles.
 */
package com.elredor.Utils;

public class ElreDorServiceData {
	

	/**
	 * Index-aligned with jdArray and titleArray. Changing the length of one array means changing
	 * all of them together.
	 */
	public final static float[] wdArray = new float[] {
		36.656822f,36.663155f,36.655933f,36.672200f,36.683388f,
		36.676514f,36.666810f,36.662560f,36.631657f,36.655437f,
		36.662987f,36.669136f,36.623806f,36.610035f,36.630390f,
		36.676193f,36.696114f,36.714676f,36.702023f,36.655014f,
		36.657270f,36.673447f,36.662148f,36.698814f,36.723015f,
		36.726770f,36.656010f,36.686535f
	};
	public final static float[] jdArray = new float[] {
		117.077770f,117.129090f,117.067245f,117.067100f,117.049470f,
		117.034770f,117.045170f,117.029465f,117.026794f,117.009960f,
		117.013670f,116.999720f,117.011070f,117.009796f,116.989105f,
		117.006836f,117.011140f,117.049870f,116.983800f,116.976110f,
		116.939840f,116.964200f,116.926640f,117.080190f,117.103900f,
		117.170180f,116.952910f,117.123830f
	};

	public final static String[] titleArray = new String[] {
		"历下区交警大队事故中队",
		"历下区交警大队奥体中队",
		"历下区交警大队文化路中队",
		"历下区交警大队解放路中队",
		"历下区交警大队明湖路中队",
		"历下区交警大队泉城路中队",
		"历下区交警大队泺源中队",
		"历下区交警大队千佛山中队",
		"市中区交警大队舜耕路中队",
		"市中区交警大队八一中队",
		"市中区交警大队杆石桥中队",
		"市中区交警大队纬二路中队",
		"市中区交警大队南郊中队",
		"市中区交警大队十六里河中队",
		"市中区交警大队车管分所",
		"天桥区交警大队",
		"天桥区交警大队事故中队",
		"天桥区交警大队北园中队",
		"天桥区交警大队无影山中队",
		"槐荫区交警大队南辛中队",
		"槐荫区交警大队段东中队",
		"槐荫区交警大队八里桥中队",
		"槐荫区交警大队车管分所",
		"历城区交警大队洪楼中队",
		"历城区交警大队事故中队",
		"历城区交警大队济钢中队",
		"历城区交警大队潘庄中队",
		"高新区交警大队"
	};

	public final static String[] addressArray = new String[] {
		"历下区燕山立交桥南首",
		"历下区奥体西路奥体中心2号口黄金高尔夫西看台1楼",
		"历下区经十路14697号",
		"解放路37号",
		"历下区东关大街67号东关街道社会治安综治中心1楼",
		"历下区县西巷后宰门街",
		"历下区历山路137号",
		"历下区正觉寺小区29号楼",
		"市中区舜耕路40号财经大学门口",
		"市中区经十路20639-1号",
		"市中区杆石桥路口",
		"市中区经三纬二路口",
		"市中区英雄山路172号",
		"市中区二环南路十六里河路口",
		"市中区郎茂山路8号",
		"天桥区明湖西路1777号",
		"天桥区凤凰山路82号",
		"天桥区历山北路202号",
		"天桥区无影山北路86号",
		"槐荫区经十路经七路路口西北角",
		"槐荫区经十路段店立交桥东路北侧",
		"槐荫区张庄路40号",
		"槐荫区张庄路400-7号",
		"历城区祝舜路2368号",
		"历城区工业北路145—1号",
		"历城区工业北路6号",
		"历城区经十路2088号",
		"高新区工业南路46号"
	};
	
	public final static String[] phoneArray = new String[] {
		"18615558001",
		"18615558002",
		"18615558003",
		"18615558004",
		"18615558005",
		"18615558006",
		"18615558007",
		"18615558008",
		"18615558009",
		"18615558010",
		"18615558011",
		"18615558012",
		"18615558013",
		"18615558014",
		"18615558015",
		"18615558016",
		"18615558017",
		"18615558018",
		"18615558019",
		"18615558020",
		"18615558021",
		"18615558022",
		"18615558023",
		"18615558024",
		"18615558025",
		"18615558026",
		"18615558027",
		"18615558028"
	};
	
	/**
	 * Its length comes from addressArray, so phoneArray must be at least as long or the loop
	 * throws. It must also be declared after addressArray and phoneArray, because static
	 * initializers run in text order.
	 */
	public final static String[] addressArrayWithPhone = new String[ElreDorServiceData.addressArray.length];
	static {
		// For index i the entry is addressArray[i], a space, a newline, the phone label, a space,
		// then phoneArray[i], so the phone shows on a second line.
		for(int i=0;i<addressArray.length;i++) {
			addressArrayWithPhone[i] = addressArray[i]+" \n电话 "+phoneArray[i];
		}
	}
    

}
