/*
 * Copies a fixed set of raw app resources into a destination directory as files, using one of two
 * paired name lists. Resource entry i is written to the file named by file entry i, so each pair
 * of arrays must keep the same length and order.
 */
package app.navi.guide;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class VoiceResourceInstaller {
	// デフォルトの音声リソース
	private String[] defaultFileNames =	{ "phrase.xml",
			"800Hz.wav",
			"jaJP_langDic.dicL", 
			"jaJP_prosDic_fkn_hmm.dicL", 
			"jaJP_voiceDic_fkn_hmm.dicL", 
			"jaJP_uDic_yn_cross01.dicL",
	};
	private String[] defaultResourceNames =	{ "phrasexml_female",
			"jingle_800hz",
			"jajp_langdic_40c_r2", 
			"jajp_prosdic_tr_fkn000h6", 
			"jajp_voicedic_df_fkn000h6", 
			"jajp_udic_yn_cross01",
	};
	
	// 自転車向け音声リソース
	private String[] bicycleFileNames = { "phrase.xml",
			"phrase_bicycle.xml",
			"jingle_800hz.wav",
			"lang_dic.dicl",
			"pros_dic.dicl",
			"voice_dic.dicl",
			"map_user_dic.dicl",
			"navi_user_dic.dicl"
	};
	/**
	 * Eight resource names pair one to one with bicycleFileNames; phrase.xml is a target name in
	 * both sets.
	 */
	private String[] bicycleResourceNames = { "phrase", 
			"phrase_bicycle",
			"jingle_800hz_bicycle",
			"lang_dic", 
			"pros_dic", 
			"voice_dic", 
			"map_user_dic", 
			"navi_user_dic"
	};

	
	/**
	 * A null context or destDir throws before anything is copied. useBicycleVoice is unboxed, so a
	 * null value throws NullPointerException. Files are written in array order, so a missing
	 * resource stops the loop with earlier files already on disk.
	 */
	public final void copyResources(Context context, String destDir, Boolean useBicycleVoice) throws Exception{
		if(context==null || destDir==null){
			throw new Exception("null");
		}
		Resources r = context.getResources();
		
		String fileNames[];
		String resourceNames[];
		if(useBicycleVoice){
			fileNames   = this.bicycleFileNames;
			resourceNames = this.bicycleResourceNames;
		} else {
			fileNames   = this.defaultFileNames;
			resourceNames = this.defaultResourceNames;
		}
		
		for(int i=0, num=fileNames.length; i<num; i++){
			// FileOutputStream truncates, so an existing file at this path is overwritten.
			File dst = new File(destDir+"/"+fileNames[i]);
			InputStream in = null;
			
			// リソースを開く			
			int resId = r.getIdentifier(resourceNames[i],"raw",context.getPackageName());
			// getIdentifier returns 0 when no raw resource has that name in the app's package.
			if(resId !=0){
				in = r.openRawResource(resId);
			}
			else {
				throw new Exception("file not found");
			}
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(dst);
				byte[] buffer = new byte[65535];
				int readsize;
				while((readsize=in.read(buffer))>0){
					fos.write(buffer, 0, readsize);
				}
			} finally {
				// The nested finally closes the input stream even when closing the output throws.
				try {
					if(fos != null){
						fos.close();
					}
				} finally {
					in.close();
				}
			}
		}
	}
}
