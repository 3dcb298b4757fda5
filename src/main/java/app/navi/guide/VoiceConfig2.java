/*
 * Holds one voice's text-to-speech settings read from an XML file: engine attributes, dictionary
 * names, jingle settings, phrase groups per phrase type, and spoken texts for directions, traffic
 * info and strings. The constructor fills built-in Japanese texts for the three text tables.
 * loadVoice then overwrites whatever the matching tts element defines and leaves the rest as they
 * were. After each phraseType element is read, its three phrase lists are sorted by descending
 * distance. Every distinct pre and post sound path is recorded in order of first appearance.
 */
package app.navi.guide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.xml.parsers.DocumentBuilderFactory;

import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_DIRECTION;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_PHRASE;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_STRING;
import jp.co.weltalin.android.apps.mic.navi.voice.YNTYPE_TRAFFICINFO;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VoiceConfig2 {
	
	/**
	 * Orders entries by descending distance. For distances 500 and 100 compare returns -1, so 500
	 * sorts first. Equal distances return 0, and Collections.sort is stable, so ties keep file
	 * order.
	 */
	class DistanceComparator implements Comparator<PhraseEntry>{
		@Override
		public int compare(PhraseEntry o1, PhraseEntry o2) {
			int d1 = o1.distance;
			int d2 = o2.distance;
			if(d1<d2){
				return 1;
			}else if(d1==d2){
				return 0;
			}
			return -1;
		}
	}
	
	// セクション tts の各Attribute
	String ttsName;		// name
	/**
	 * Each of these five stays at its previous value, 0 on a fresh instance, unless the matched
	 * tts element carries the attribute. A non-numeric value throws NumberFormatException from
	 * Integer.parseInt.
	 */
	int pitch;			// pitch
	int speed;				// speed
	int volume;			// volume
	int depth;				// depth
	int prosody;			// prosody
	
	// 言語辞書の名前
	String languageDic;		// <dic>の<lang>エントリー
	// 韻律辞書の名前
	String prosodyDic;	// <dic>の<pros>エントリー
	// 声質辞書の名前
	String voiceDic;		// <dic>の<voice>エントリー
	// ユーザー辞書の名前
	ArrayList<String> userDictionary;	// <dic>の<user>エントリー
	
	// セクション defaultJingle。Attributeはすべて必須
	int preJingle;		// pre
	/**
	 * Both jingle attributes are read without a null check, so a defaultJingle element missing pre
	 * or post throws NullPointerException out of loadVoice.
	 */
	int postJingle;		// post
	// JingleのSoundFile名
	String jingleFile;		// <defaultJingle>の<soundFile>エントリー

	// セクション phraseType。そのtype属性で識別される。
	PhraseGroup[] phraseGroups;
	
	// セクション direction
	String[] directionTexts;
	
	// セクション trafficinfo
	String[] trafficTexts;
	
	// セクション string
	String[] stringTexts;
	
	// ファイル内で出現する効果音ファイルのファイル名一覧
	ArrayList<String> preSoundFiles;
	/**
	 * Both sound lists, like userDictionary, only ever grow. Loading twice into one instance
	 * appends to what the first load collected.
	 */
	ArrayList<String> postSoundFiles;
	
	/**
	 * phraseGroups has one slot per phrase type. Each text table is sized by the ordinal of its
	 * NUM marker constant, so only constants before the marker have a slot. Slots given no
	 * built-in text stay null.
	 */
	public VoiceConfig2(){
		userDictionary = new ArrayList<String>();
		phraseGroups = new PhraseGroup[YNTYPE_PHRASE.values().length];
		directionTexts = new String[YNTYPE_DIRECTION.DIRECTION_NUM.ordinal()];
		trafficTexts = new String[YNTYPE_TRAFFICINFO.TRAFFIC_NUM.ordinal()];
		stringTexts = new String[YNTYPE_STRING.STRING_NUM.ordinal()];
		preSoundFiles = new ArrayList<String>();
		postSoundFiles = new ArrayList<String>();
		jingleFile = new String();


		String temp;
		
		// Enum constants not listed, including the NUM marker, reach default and continue, so they
		// are never written and the index stays inside the array.
		for(YNTYPE_DIRECTION type: YNTYPE_DIRECTION.values()){
			switch(type){
			case DIRECTION_LEFT:
				temp = "左方向";
				break;
			case DIRECTION_RIGHT:
				temp = "右方向";
				break;
			case DIRECTION_ANGLE_LEFT:
				temp = "斜め左方向";
				break;
			case DIRECTION_ANGLE_RIGHT:
				temp = "斜め右方向";
				break;
			case DIRECTION_ANGLE_BACK_LEFT:
				temp = "斜め後ろ左方向";
				break;
			case DIRECTION_ANGLE_BACK_RIGHT:
				temp = "斜め後ろ右方向";
				break;
			case DIRECTION_STRAIGHT:
				temp = "直進方向";
				break;
			case DIRECTION_TURN:
				temp = "Uターン";
				break;
			case DIRECTION_UNKNOWN:
				temp = "方向不明";
				break;
			default:
				continue;
			}
			directionTexts[type.ordinal()] = temp;
		}
				
		// TRAFFICINFO_UNKNOWN gets an empty string, so its slot holds empty text rather than null.
		for(YNTYPE_TRAFFICINFO type: YNTYPE_TRAFFICINFO.values()){
			switch(type){
			case TRAFFICINFO_REST_CAUSE_ACCIDENT:
				temp = "事故";
				break;
			case TRAFFICINFO_REST_CAUSE_FIRE:
				temp = "火災";
				break;
			case TRAFFICINFO_REST_CAUSE_TROUBLE_CAR:
				temp = "故障車";
				break;
			case TRAFFICINFO_REST_CAUSE_TROUBLE_OBSTACLE:
				temp = "障害物";
				break;
			case TRAFFICINFO_REST_CAUSE_TROUBLE_ROADOBSTACLE:
				temp = "路上障害物";
				break;
			case TRAFFICINFO_REST_CAUSE_CONSTRUCTION:
				temp = "工事";
				break;
			case TRAFFICINFO_REST_CAUSE_WORK:
				temp = "作業";
				break;
			case TRAFFICINFO_REST_CAUSE_VICS_EVENT:
				temp = "行事";
				break;
			case TRAFFICINFO_REST_CAUSE_JTIS_EVENT:
				temp = "行催事";
				break;
			case TRAFFICINFO_REST_CAUSE_WEATHER:
				temp = "気象";
				break;
			case TRAFFICINFO_REST_CAUSE_DISATER:
				temp = "災害";
				break;
			case TRAFFICINFO_REST_CAUSE_WEATHERDISATER:
				temp = "気象災害";
				break;
			case TRAFFICINFO_REST_CAUSE_DISATERWARNING:
				temp = "災害警戒";
				break;
			case TRAFFICINFO_REST_CONTROL_STOP:
				temp = "通行止め";
				break;
			case TRAFFICINFO_REST_CONTROL_TURN:
				temp = "右左折規制";
				break;
			case TRAFFICINFO_REST_CONTROL_SPEED:
				temp = "速度規制";
				break;
			case TRAFFICINFO_REST_CONTROL_LANE:
				temp = "車線規制";
				break;
			case TRAFFICINFO_REST_CONTROL_ONESIDE:
				temp = "片側規制";
				break;
			case TRAFFICINFO_REST_CONTROL_CHAIN:
				temp = "チェーン規制";
				break;
			case TRAFFICINFO_REST_CONTROL_LAMP_ON:
				temp = "オンランプ規制";
				break;
			case TRAFFICINFO_REST_CONTROL_STOP_LARGE:
				temp = "大型通行止";
				break;
			case TRAFFICINFO_REST_CONTROL_PACECAR:
				temp = "移動規制";
				break;
			case TRAFFICINFO_REST_CONTROL_LAMP_OFF:
				temp = "オフランプ規制";
				break;
			case TRAFFICINFO_UNKNOWN:
				temp = "";
				break;
			default:
				continue;
			}
			trafficTexts[type.ordinal()] = temp;
		}
				
		// Only the two units and the two conversion words get defaults; every other string type
		// stays null unless an XML string section supplies it.
		for(YNTYPE_STRING type: YNTYPE_STRING.values()){
			switch(type){
			case UNIT_METER:
				temp = "メートル";
				break;
			case UNIT_KILOMETER:
				temp = "キロメートル";
				break;
			case CONVERT_IC:
				temp = "インターチェンジ";
				break;
			case CONVERT_JCT:
				temp = "ジャンクション";
				break;
			default:
				continue;
			}
			stringTexts[type.ordinal()] = temp;
		}
	}
	
	/**
	 * Returns -1 only when the file cannot be opened or parsed. Otherwise it returns 0, even when
	 * no tts name matches voiceName, in which case nothing changes. Exceptions raised after
	 * parsing are not caught and reach the caller, leaving the object partly loaded. Examples are
	 * a missing name attribute, a non-numeric value or an unknown phrase type.
	 */
	public int loadVoice(String xmlFilepath, String voiceName){
		
		
		NamedNodeMap ttsAttributes;
		Node ttsChild;
		NodeList ttsChildren;
		NodeList dicChildren;
		NodeList jingleChildren;
		NamedNodeMap jingleAttribute;
		NodeList phraseChildren;
		
		File file;
		Document doc=null;
		NodeList ttss;
		PhraseGroup phrases;
		int i,j;
		
		try{
			file = new File(xmlFilepath);
			// A DocumentBuilderFactory with default settings keeps whitespace between elements as
			// text nodes. The child loops below skip an extra node after each element they read.
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			ttss = doc.getElementsByTagName("tts");
		}catch(Exception e){
			return -1;
		}

		// 登録されているすべてのTTS名に対し
		for(j=0,i=ttss.getLength(); j<i; j++){
			Node node = ttss.item(j);
			// Attributeを取得する
			ttsAttributes = node.getAttributes();
			// 引数で指定された音声名と一致する音声データ
			if(ttsAttributes.getNamedItem("name").getNodeValue().equalsIgnoreCase(voiceName)){
				Node n;
				
				// TTS情報を読み込む
				ttsName = ttsAttributes.getNamedItem("name").getNodeValue();		// name
				// ttsName stores the file's own spelling rather than voiceName's.
				if((n=ttsAttributes.getNamedItem("pitch"))!=null) pitch = Integer.parseInt(n.getNodeValue());			// pitch
				if((n=ttsAttributes.getNamedItem("speed"))!=null) speed = Integer.parseInt(n.getNodeValue());				// speed
				if((n=ttsAttributes.getNamedItem("volume"))!=null) volume = Integer.parseInt(n.getNodeValue());			// volume
				if((n=ttsAttributes.getNamedItem("depth"))!=null) depth = Integer.parseInt(n.getNodeValue());				// depth
				if((n=ttsAttributes.getNamedItem("prosody"))!=null) prosody = Integer.parseInt(n.getNodeValue());			// prosody

				ttsChildren = node.getChildNodes();
				
				// TTSのすべてのエントリを読み込む。
				for(int m=0, n2=ttsChildren.getLength(); m<n2; m++){
					ttsChild = ttsChildren.item(m);
					// <dic>のとき
					if(ttsChild.getNodeName().equals("dic")){
						Node dic = ttsChild;
						// 辞書
						dicChildren = dic.getChildNodes();
						// すべてのエントリーにおいて
						for(int k=0,n3=dicChildren.getLength(); k<n3; k++){
							Node dicChild = dicChildren.item(k);
							// Each matched entry's value is its first child's value, so an empty
							// element such as an empty lang throws NullPointerException. After a
							// match, k advances one extra step to skip the node that follows. In
							// indented XML that node is whitespace; in compact XML it is the next
							// element, which is then never read.
							if(dicChild.getNodeName().equals("lang")){
								languageDic = dicChild.getFirstChild().getNodeValue();
							}else if(dicChild.getNodeName().equals("pros")){
								prosodyDic = dicChild.getFirstChild().getNodeValue();
							}else if(dicChild.getNodeName().equals("voice")){
								voiceDic = dicChild.getFirstChild().getNodeValue();
							}else if(dicChild.getNodeName().equals("user")){
								// user entries append, so several user elements give several
								// dictionary names in file order.
								userDictionary.add(dicChild.getFirstChild().getNodeValue());
							}else{
								continue;
							}
							// 読み込んだエントリーの直後のノードは読み飛ばす
							k++;
						}
					}else if(ttsChild.getNodeName().equals("defaultJingle")){
						Node jingle = ttsChild;
						jingleAttribute = jingle.getAttributes();
						preJingle = Integer.valueOf(jingleAttribute.getNamedItem("pre").getNodeValue());
						postJingle = Integer.valueOf(jingleAttribute.getNamedItem("post").getNodeValue());
						jingleChildren = jingle.getChildNodes();
						// Only the last soundFile child survives in jingleFile. The extra k++
						// skips the following node, as in the dic loop.
						for(int k=0, n3=jingleChildren.getLength(); k<n3; k++){
							Node jingleChild = jingleChildren.item(k);
							if(jingleChild.getNodeName().equals("soundFile")){
								this.jingleFile = jingleChild.getFirstChild().getNodeValue();
								k++;
							}
						}
					}else if(ttsChild.getNodeName().equals("phraseType")){
						phrases = new PhraseGroup();
						// The type attribute must spell a YNTYPE_PHRASE constant exactly, or
						// valueOf throws IllegalArgumentException.
						phrases.phraseType = YNTYPE_PHRASE.valueOf(ttsChild.getAttributes().getNamedItem("type").getNodeValue());
						phraseChildren = ttsChild.getChildNodes();
						for(int k=0, n3=phraseChildren.getLength(); k<n3; k++){
							Node phraseElement = phraseChildren.item(k);
							String name = phraseElement.getNodeName();
							if( name.equals("phrase") ){
								// Plain phrases read distance, pre and post range margins, sound
								// paths and sound margins. Attributes left out keep whatever
								// PhraseEntry initialises.
								PhraseEntry phrase = new PhraseEntry();
								phrase.phraseType = phrases.phraseType;
								// 通常のフレーズの場合は距離・範囲・効果音の属性とテキストを読む。
								NamedNodeMap attributes = phraseElement.getAttributes();
								if((n=attributes.getNamedItem("dist"))!=null) phrase.distance = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("preRange"))!=null) phrase.upperMargin = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("postRange"))!=null) phrase.lowerMargin = Integer.parseInt(n.getNodeValue());
								// indexOf compares with equals, so a path shared by several
								// phrases is stored once. Three phrases naming a.wav, b.wav, a.wav
								// leave the list as a.wav, b.wav.
								if((n=attributes.getNamedItem("preSound"))!=null){
									phrase.headSoundPath = n.getNodeValue();
									// このプリサウンドがすでに登録されているかどうか調べる。
									if(this.preSoundFiles.indexOf(phrase.headSoundPath)==-1){
										// いないので加える
										this.preSoundFiles.add(phrase.headSoundPath);
									}
								}
								if((n=attributes.getNamedItem("postSound"))!=null){
									phrase.tailSoundPath = n.getNodeValue();
									if(this.postSoundFiles.indexOf(phrase.tailSoundPath)==-1){
										this.postSoundFiles.add(phrase.tailSoundPath);
									}
								}
								if((n=attributes.getNamedItem("preSoundMargin"))!=null) phrase.headOffset = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("postSoundMargin"))!=null) phrase.tailOffset = Integer.parseInt(n.getNodeValue());
								// The text is the first child's value only, so an empty phrase
								// element throws NullPointerException.
								phrase.text = phraseElement.getFirstChild().getNodeValue();
								phrases.phrases.add(phrase);
								k++;
							}else if( name.equals("continuous") ){
								// Unlike the other branches, this one does not advance k an extra
								// step, so the next node is visited; a whitespace node there
								// matches nothing.
								phrases.continuousText = phraseElement.getFirstChild().getNodeValue();
							}else if( name.equals("far") ){
								// far entries read no range margins and are not given the group's
								// phraseType. They are collected in continuousPhrases.
								PhraseEntry phrase = new PhraseEntry();
								// 遠めのフレーズの場合は距離・効果音の属性とテキストを読む。
								NamedNodeMap attributes = phraseElement.getAttributes();
								if((n=attributes.getNamedItem("dist"))!=null) phrase.distance = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("preSound"))!=null){
									phrase.headSoundPath = n.getNodeValue();
									if(this.preSoundFiles.indexOf(phrase.headSoundPath)==-1){
										this.preSoundFiles.add(phrase.headSoundPath);
									}
								}
								if((n=attributes.getNamedItem("postSound"))!=null){
									phrase.tailSoundPath = n.getNodeValue();
									if(this.postSoundFiles.indexOf(phrase.tailSoundPath)==-1){
										this.postSoundFiles.add(phrase.tailSoundPath);
									}
								}
								if((n=attributes.getNamedItem("preSoundMargin"))!=null) phrase.headOffset = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("postSoundMargin"))!=null) phrase.tailOffset = Integer.parseInt(n.getNodeValue());
								// テキスト
								phrase.text = phraseElement.getFirstChild().getNodeValue();
								phrases.continuousPhrases.add(phrase);
								k++;
							}else if( name.equals("near") ){
								// near entries additionally read min into lowerDistance and are
								// collected in rangePhrases.
								PhraseEntry phrase = new PhraseEntry();
								// 近め用のフレーズの場合は，PhraseEntry にある属性以外に，最短距離属性を読み取る。
								NamedNodeMap attributes = phraseElement.getAttributes();
								if((n=attributes.getNamedItem("dist"))!=null) phrase.distance = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("min"))!=null) phrase.lowerDistance = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("preSound"))!=null){
									phrase.headSoundPath = n.getNodeValue();
									if(this.preSoundFiles.indexOf(phrase.headSoundPath)==-1){
										this.preSoundFiles.add(phrase.headSoundPath);
									}
								}
								if((n=attributes.getNamedItem("postSound"))!=null){
									phrase.tailSoundPath = n.getNodeValue();
									if(this.postSoundFiles.indexOf(phrase.tailSoundPath)==-1){
										this.postSoundFiles.add(phrase.tailSoundPath);
									}
								}
								if((n=attributes.getNamedItem("preSoundMargin"))!=null) phrase.headOffset = Integer.parseInt(n.getNodeValue());
								if((n=attributes.getNamedItem("postSoundMargin"))!=null) phrase.tailOffset = Integer.parseInt(n.getNodeValue());
								phrase.text = phraseElement.getFirstChild().getNodeValue();
								phrases.rangePhrases.add(phrase);
								k++;
							}
						}
						// Sorting runs after all children are read. File distances 1000, 300, 700
						// end up in the order 1000, 700, 300. Entries without dist sort by
						// PhraseEntry's initial distance.
						Collections.sort(phrases.phrases, new DistanceComparator());
						Collections.sort(phrases.continuousPhrases, new DistanceComparator());
						Collections.sort(phrases.rangePhrases, new DistanceComparator());

						// The group is stored under its type's ordinal, so a later phraseType
						// element of the same type replaces the earlier group entirely.
						this.phraseGroups[phrases.phraseType.ordinal()] = phrases;
					}else if(ttsChild.getNodeName().equals("direction")){
						// A child replaces a default text when its node name equals a constant's
						// toString(). Unmatched children, including whitespace, get no extra skip.
						phraseChildren = ttsChild.getChildNodes();
						for(int k=0, n3=phraseChildren.getLength(); k<n3; k++){
							String name = phraseChildren.item(k).getNodeName();
							for(YNTYPE_DIRECTION direc: YNTYPE_DIRECTION.values()){
								if(name.equals(direc.toString())){
									directionTexts[direc.ordinal()] = 
										phraseChildren.item(k).getFirstChild().getNodeValue();
									k++;
									break;
								}
							}
						}
					}else if(ttsChild.getNodeName().equals("trafficinfo")){
						// Same matching as the direction section, against traffic constants; an
						// override can give TRAFFICINFO_UNKNOWN non-empty text.
						phraseChildren = ttsChild.getChildNodes();
						for(int k=0, n3=phraseChildren.getLength(); k<n3; k++){
							String name = phraseChildren.item(k).getNodeName();
							for(YNTYPE_TRAFFICINFO direc: YNTYPE_TRAFFICINFO.values()){
								if(name.equals(direc.toString())){
									trafficTexts[direc.ordinal()] = 
										phraseChildren.item(k).getFirstChild().getNodeValue();
									k++;
									break;
								}
							}
						}
					}else if(ttsChild.getNodeName().equals("string")){
						// Same matching again, so string types without a built-in default get text
						// only here.
						phraseChildren = ttsChild.getChildNodes();
						for(int k=0, n3=phraseChildren.getLength(); k<n3; k++){
							String name = phraseChildren.item(k).getNodeName();
							for(YNTYPE_STRING direc: YNTYPE_STRING.values()){
								if(name.equals(direc.toString())){
									stringTexts[direc.ordinal()] = 
										phraseChildren.item(k).getFirstChild().getNodeValue();
									k++;
									break;
								}
							}
						}
					}
				}
				break;
			}
		}
		return 0;
	}
}
