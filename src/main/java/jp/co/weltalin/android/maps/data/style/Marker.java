/*
 * Marker holds a small picture made of shape elements, which can fill themselves from SVG-style
 * attributes of XML DOM nodes, be written to a compact binary form and be read back, and are
 * painted onto an Android Canvas at a given offset. The binary form is a header (marker type, id,
 * width, height, element count, body size) followed by one record per element, each starting with
 * that element's type byte. loadBinary reads that byte and hands the rest of the record to the
 * matching subclass's load. Each element keeps a reference to its owning Marker. MPath turns path
 * data into absolute commands while parsing, so drawing only adds the offset.
 */
package jp.co.weltalin.android.maps.data.style;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class Marker {
	/**
	 * Marker-level kind, written as the first header byte. It is separate from the per-element
	 * type codes in MElement.
	 */
	public static final byte TYPE_VECTOR = 10;
	public static final byte TYPE_IMAGE = 20;

	/**
	 * Kept as shorts because the header stores them as 16-bit values.
	 */
	short width, height;
	ArrayList<MElement> mEle;

	short id;
	byte type = TYPE_VECTOR;

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public ArrayList<MElement> getPath() {
		return mEle;
	}

	/**
	 * The body goes to its own buffer first, so its byte count is known when the header, which
	 * carries that count, is written ahead of it.
	 */
	public void write(ByteArrayOutputStream output) throws IOException {
		DataOutputStream os = new DataOutputStream(output);
		ByteArrayOutputStream os2 = new ByteArrayOutputStream();
		DataOutputStream os3 = new DataOutputStream(os2);
		writeData(os3);
		writeHeader(os, os2.size());
		os.write(os2.toByteArray());
		os3.close();
		os2.close();
	}

	/**
	 * The header is one byte followed by five shorts, 11 bytes in all, in the same order
	 * loadBinary reads them.
	 */
	private void writeHeader(DataOutputStream os, int size) throws IOException {
		os.writeByte(type);
		os.writeShort(id);
		os.writeShort(width);
		os.writeShort(height);
		os.writeShort(mEle.size());
		// writeShort keeps only the low 16 bits of size.
		os.writeShort(size); // size
	}

	private void writeData(DataOutputStream os) throws IOException {
		int i, num = mEle.size();
		MElement mE;

		for (i = 0; i < num; i++) {
			mE = (MElement) mEle.get(i);
			mE.write(os);
		}
	}

	/**
	 * Reads the 11-byte header in writeHeader's order, then the given number of element records
	 * from the current file position.
	 */
	public void loadBinary(RandomAccessFile raf) throws IOException {
		int i;
		short num;
		MElement mE;

		type = raf.readByte();
		id = raf.readShort();
		width = raf.readShort();
		height = raf.readShort();
		num = raf.readShort();
		short size = raf.readShort();

		mEle = new ArrayList<MElement>();

		for (i = 0; i < num; i++) {
			// This reads the type byte that MElement.writeHeader put first, so each load starts
			// right after it. The case values match the MElement type constants. A byte outside 1
			// to 7 matches no case, so no element is added for it.
			switch (raf.readByte()) {
			case 1:
				mE = new MRect(this);
				((MRect) mE).load(raf);
				mEle.add(mE);
				break;
			case 2:
				mE = new MPolyline(this);
				((MPolyline) mE).load(raf);
				mEle.add(mE);
				break;
			case 3:
				mE = new MPolygon(this);
				((MPolygon) mE).load(raf);
				mEle.add(mE);
				break;
			case 4:
				mE = new MEllipse(this);
				((MEllipse) mE).load(raf);
				mEle.add(mE);
				break;
			case 5:
				mE = new MCircle(this);
				((MCircle) mE).load(raf);
				mEle.add(mE);
				break;
			case 6:
				mE = new MPath(this);
				((MPath) mE).load(raf);
				mEle.add(mE);
				break;
			case 7:
				mE = new MImage(this);
				((MImage) mE).load(raf);
				mEle.add(mE);
				break;
			}

		}

	}

	/**
	 * Elements are drawn in list order, so later ones paint over earlier ones.
	 */
	public void draw(Canvas c, float x, float y) {
		MElement mE;
		int i, num = mEle.size();
		Paint p = new Paint();

		for (i = 0; i < num; i++) {
			mE = (MElement) mEle.get(i);
			// reset clears antialiasing too, so it is turned on again before every element.
			p.setAntiAlias(true);
			mE.draw(c, p, x, y);
			// Clears the color, style and stroke width one element set, so the next element starts
			// from Paint defaults, whose style is FILL.
			p.reset();
		}

	}
	
	/**
	 * Holds ARGB components as ints in 0..255.
	 */
	public static class MColor {
		final Marker owner;
		public int a = 255;

		public int r, g, b;

		public MColor(Marker owner, int nA, int nR, int nG, int nB) {
			this.owner = owner;
			a = nA;
			r = nR;
			g = nG;
			b = nB;
		}

		/**
		 * Alpha keeps its default of 255. "none" gives opaque black. Without "#", the string is
		 * read as hex directly. Three digits are expanded, and any other count below six throws.
		 */
		public MColor(Marker owner, String color) {
			this.owner = owner;
			// For example, "#f80" loses the "#" and expands to "ff8800", giving r=255, g=136, b=0.
			if (color.substring(0, 1).compareTo("#") == 0) {
				color = color.substring(1);
			} else if (color.compareTo("none") == 0) {
				this.r = 0;
				this.g = 0;
				this.b = 0;
				this.a = 255;
				return;
			}

			if (color.length() == 3) {
				color = "" + color.charAt(0) + color.charAt(0) + color.charAt(1)
						+ color.charAt(1) + color.charAt(2) + color.charAt(2);
			}
			this.r = Integer.parseInt(color.substring(0, 2), 16);
			this.g = Integer.parseInt(color.substring(2, 4), 16);
			this.b = Integer.parseInt(color.substring(4, 6), 16);

		}

		/**
		 * Reads the four bytes that write produced, in a, r, g, b order.
		 */
		public MColor(Marker owner, RandomAccessFile raf) throws IOException {
			this.owner = owner;
			load(raf);
		}

		public void write(DataOutputStream os) throws IOException {
			// Each component is stored as one unsigned byte, in the order a, r, g, b.
			os.writeByte((byte) (a & 0xFF));
			os.writeByte((byte) (r & 0xFF));
			os.writeByte((byte) (g & 0xFF));
			os.writeByte((byte) (b & 0xFF));
		}

		public void load(RandomAccessFile raf) throws IOException {
			// Masking turns the signed byte back into 0..255, so a stored byte of -1 becomes 255.
			a = raf.readByte() & 0xFF;
			r = raf.readByte() & 0xFF;
			g = raf.readByte() & 0xFF;
			b = raf.readByte() & 0xFF;
		}

	}
	/**
	 * Each subclass sets type in its constructor. writeHeader puts that byte first in the
	 * element's record, and Marker.loadBinary reads it to pick the subclass.
	 */
	public static abstract class MElement {
		public static final byte TYPE_RECT = 1;
		public static final byte TYPE_POLYLINE = 2;
		public static final byte TYPE_POLYGON = 3;
		public static final byte TYPE_ELLIPSE = 4;
		public static final byte TYPE_CIRCLE = 5;
		public static final byte TYPE_PATH = 6;
		public static final byte TYPE_IMAGE = 7;
		final Marker owner;
		public byte type;

		public MElement(Marker owner) {
			this.owner = owner;
		}

		abstract void parse(Node n);

		abstract void write(DataOutputStream os) throws IOException;

		abstract void load(RandomAccessFile raf) throws IOException;

		abstract void draw(Canvas c, Paint p, float x, float y);

		void writeHeader(DataOutputStream os) throws IOException {
			os.writeByte(type);
		}
	}

	public static class MRect extends MElement {
		MColor color;
		float x, y;
		float width, height;

		public MRect(Marker owner) {
			super(owner);
			type = TYPE_RECT;
		}

		/**
		 * All five attributes must exist, because getNodeValue on a missing one throws
		 * NullPointerException. fill goes through the MColor string rules.
		 */
		void parse(Node n) {
			NamedNodeMap attrs = n.getAttributes();
			Node fill = attrs.getNamedItem("fill");
			Node nx = attrs.getNamedItem("x");
			Node ny = attrs.getNamedItem("y");
			Node nw = attrs.getNamedItem("width");
			Node nh = attrs.getNamedItem("height");

			color = new MColor(owner, fill.getNodeValue());
			x = Float.parseFloat(nx.getNodeValue());
			y = Float.parseFloat(ny.getNodeValue());
			width = Float.parseFloat(nw.getNodeValue());
			height = Float.parseFloat(nh.getNodeValue());

		}

		/**
		 * Record layout is the type byte, four color bytes, then x, y, width and height as floats,
		 * which is the order load reads after the type byte.
		 */
		void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			color.write(os);
			os.writeFloat(x);
			os.writeFloat(y);
			os.writeFloat(width);
			os.writeFloat(height);
		}

		void load(RandomAccessFile raf) throws IOException {
			color = new MColor(owner, raf);

			x = raf.readFloat();
			y = raf.readFloat();
			width = raf.readFloat();
			height = raf.readFloat();
		}

		/**
		 * Edges are cut to ints by the casts. For example, x=1.7 with offset 10 gives a left edge
		 * of 11.
		 */
		void draw(Canvas c, Paint p, float xx, float yy) {
			Rect r = new Rect((int) (x + xx), (int) (y + yy),
					(int) (x + xx + width), (int) (y + yy + height));
			p.setColor(Color.argb(color.a, color.r, color.g, color.b));

			c.drawRect(r, p);

		}
	}

	public static class MPolyline extends MElement {
		MColor color;
		float[][] points;

		public MPolyline(Marker owner) {
			super(owner);
			type = TYPE_POLYLINE;
		}

		public void parse(Node n) {
			NamedNodeMap attrs = n.getAttributes();

			Node nfil = attrs.getNamedItem("fill");
			Node npoi = attrs.getNamedItem("points");

			color = new MColor(owner, nfil.getNodeValue());
			points = parseP(npoi.getNodeValue());
		}

		/**
		 * Parses space-separated "x,y" pairs, and blank entries from repeated spaces are skipped.
		 * For example, "0,0  10,5" yields {{0,0},{10,5}}. A pair missing its comma throws
		 * ArrayIndexOutOfBoundsException.
		 */
		private float[][] parseP(String val) {
			String[] vals = val.split(" ");
			ArrayList<float[]> plist = new ArrayList<float[]>();
			int i, num = vals.length;
			float x, y;
			String[] pos;

			for (i = 0; i < num; i++) {
				if (vals[i].trim().length() == 0) {
					continue;
				}

				pos = vals[i].split(",");
				x = Float.parseFloat(pos[0]);
				y = Float.parseFloat(pos[1]);
				plist.add(new float[] { x, y });
			}

			int[] s = { plist.size(), 2 };
			// Builds an n-by-2 array whose rows are then replaced by the parsed pairs.
			float[][] p = (float[][]) Array.newInstance(float.class, s);
			int j, n = plist.size();

			for (j = 0; j < n; j++) {
				p[j] = (float[]) plist.get(j);
			}

			return p;
		}

		public void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			color.write(os);
			// The point count is written as a short ahead of the x,y floats.
			os.writeShort(points.length);
			int i, num = points.length;

			for (i = 0; i < num; i++) {
				os.writeFloat(points[i][0]);
				os.writeFloat(points[i][1]);
			}

		}

		void load(RandomAccessFile raf) throws IOException {
			color = new MColor(owner, raf);

			// The stored count sizes an n-by-2 array that is filled in place.
			int[] sa = { raf.readShort(), 2 };
			points = (float[][]) Array.newInstance(float.class, sa);

			int i, num = sa[0];

			for (i = 0; i < num; i++) {
				points[i][0] = raf.readFloat();
				points[i][1] = raf.readFloat();
			}
		}

		/**
		 * Moves to the first point, draws lines through the rest, then closes and fills the path.
		 * With no points, reading points[0] throws.
		 */
		void draw(Canvas c, Paint p, float xx, float yy) {
			Path path = new Path();
			int i, num = points.length;

			path.moveTo(points[0][0] + xx, points[0][1] + yy);
			for (i = 1; i < num; i++) {
				path.lineTo(points[i][0] + xx, points[i][1] + yy);
			}

			path.close();

			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(color.a, color.r, color.g, color.b));

			c.drawPath(path, p);

		}
	}

	public static class MPolygon extends MElement {
		MColor color;
		float[][] points;

		public MPolygon(Marker owner) {
			super(owner);
			type = TYPE_POLYGON;
		}

		public void parse(Node n) {
			NamedNodeMap attrs = n.getAttributes();

			Node nfil = attrs.getNamedItem("fill");
			Node npoi = attrs.getNamedItem("points");

			color = new MColor(owner, nfil.getNodeValue());
			points = parseP(npoi.getNodeValue());
		}

		/**
		 * Same point text format as MPolyline.parseP.
		 */
		private float[][] parseP(String val) {
			String[] vals = val.split(" ");
			ArrayList<float[]> plist = new ArrayList<float[]>();
			int i, num = vals.length;
			float x, y;
			String[] pos;

			for (i = 0; i < num; i++) {
				if (vals[i].trim().length() == 0) {
					continue;
				}

				pos = vals[i].split(",");
				x = Float.parseFloat(pos[0]);
				y = Float.parseFloat(pos[1]);
				plist.add(new float[] { x, y });
			}

			int[] s = { plist.size(), 2 };
			float[][] p = (float[][]) Array.newInstance(float.class, s);
			int j, n = plist.size();

			for (j = 0; j < n; j++) {
				p[j] = (float[]) plist.get(j);
			}

			return p;
		}

		public void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			color.write(os);
			os.writeShort(points.length);
			int i, num = points.length;

			for (i = 0; i < num; i++) {
				os.writeFloat(points[i][0]);
				os.writeFloat(points[i][1]);
			}

		}

		/**
		 * Reads the color, a short point count and then x,y float pairs, matching write.
		 */
		void load(RandomAccessFile raf) throws IOException {
			color = new MColor(owner, raf);

			int[] sa = { raf.readShort(), 2 };
			points = (float[][]) Array.newInstance(float.class, sa);

			int i, num = sa[0];

			for (i = 0; i < num; i++) {
				points[i][0] = raf.readFloat();
				points[i][1] = raf.readFloat();
			}
		}

		void draw(Canvas c, Paint p, float xx, float yy) {
			Path path = new Path();
			int i, num = points.length;

			path.moveTo(points[0][0] + xx, points[0][1] + yy);
			for (i = 1; i < num; i++) {
				path.lineTo(points[i][0] + xx, points[i][1] + yy);
			}

			path.close();

			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(color.a, color.r, color.g, color.b));

			c.drawPath(path, p);

		}
	}

	public static class MEllipse extends MElement {
		MColor color;
		float cx, cy;
		float rx, ry;

		public MEllipse(Marker owner) {
			super(owner);
			type = TYPE_ELLIPSE;
		}

		public void parse(Node n) {
			NamedNodeMap attrs = n.getAttributes();
			Node fill = attrs.getNamedItem("fill");
			Node ncx = attrs.getNamedItem("cx");
			Node ncy = attrs.getNamedItem("cy");
			Node nrx = attrs.getNamedItem("rx");
			Node nry = attrs.getNamedItem("ry");

			color = new MColor(owner, fill.getNodeValue());

			cx = Float.parseFloat(ncx.getNodeValue());
			cy = Float.parseFloat(ncy.getNodeValue());
			rx = Float.parseFloat(nrx.getNodeValue());
			ry = Float.parseFloat(nry.getNodeValue());
		}

		public void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			color.write(os);
			os.writeFloat(cx);
			os.writeFloat(cy);
			os.writeFloat(rx);
			os.writeFloat(ry);
		}

		void load(RandomAccessFile raf) throws IOException {
			color = new MColor(owner, raf);
			cx = raf.readFloat();
			cy = raf.readFloat();
			rx = raf.readFloat();
			ry = raf.readFloat();
		}

		void draw(Canvas c, Paint p, float xx, float yy) {
			// The bounding box is the center plus or minus each radius. For example, cx=5 and rx=3
			// at offset 0 give a left of 2 and a right of 8.
			RectF r = new RectF(cx + xx - rx, cy + yy - ry, cx + xx + rx, cy + yy + ry);

			p.setColor(Color.argb(color.a, color.r, color.g, color.b));
			c.drawOval(r, p);

		}
	}

	public static class MCircle extends MElement {
		MColor color;
		float cx, cy;
		float r;

		public MCircle(Marker owner) {
			super(owner);
			type = TYPE_CIRCLE;
		}

		public void parse(Node n) {
			NamedNodeMap attrs = n.getAttributes();
			Node fill = attrs.getNamedItem("fill");
			Node ncx = attrs.getNamedItem("cx");
			Node ncy = attrs.getNamedItem("cy");
			Node nr = attrs.getNamedItem("r");

			color = new MColor(owner, fill.getNodeValue());
			cx = Float.parseFloat(ncx.getNodeValue());
			cy = Float.parseFloat(ncy.getNodeValue());
			r = Float.parseFloat(nr.getNodeValue());
		}

		public void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			color.write(os);
			os.writeFloat(cx);
			os.writeFloat(cy);
			os.writeFloat(r);
		}

		void load(RandomAccessFile raf) throws IOException {
			color = new MColor(owner, raf);

			cx = raf.readFloat();
			cy = raf.readFloat();
			r = raf.readFloat();
		}

		/**
		 * The offset moves only the center, and the radius is unchanged.
		 */
		void draw(Canvas c, Paint p, float xx, float yy) {
			p.setStyle(Paint.Style.FILL);
			p.setColor(Color.argb(color.a, color.r, color.g, color.b));
			c.drawCircle(cx + xx, cy + yy, r, p);
		}
	}

	/**
	 * stroke selects outline drawing with width as the line width, or filled drawing, in which
	 * case width is not used.
	 */
	public static class MPath extends MElement {
		public static final byte TYPE_STROKE = 1;
		public static final byte TYPE_FILL = 2;

		MColor color = null;
		byte stroke;
		float width;
		ArrayList<MPathCommand> mPc = null;

		public ArrayList<String> debugList;

		public MPath(Marker owner) {
			super(owner);
			type = TYPE_PATH;
		}
		
		public void setDebugList(ArrayList<String> l){
			debugList = l;
		}

		/**
		 * An outline is drawn only when a stroke attribute exists and is not "none". Stroke "none"
		 * fills with the fill color, which must then be present. With no stroke attribute, fill is
		 * used if present and black otherwise. d must always be present.
		 */
		public void parse(Node n) {
			NamedNodeMap attrs = n.getAttributes();
			Node stroke = attrs.getNamedItem("stroke");
			Node fill = attrs.getNamedItem("fill");
			Node width = attrs.getNamedItem("stroke-width");
			Node d = attrs.getNamedItem("d");

			if (stroke != null) {
				if (stroke.getNodeValue().compareTo("none") == 0) {
					this.stroke = TYPE_FILL;
					this.color = new MColor(owner, fill.getNodeValue());
				} else {
					this.stroke = TYPE_STROKE;
					this.color = new MColor(owner, stroke.getNodeValue());
				}
			} else {
				this.stroke = TYPE_FILL;

				if (fill != null) {
					this.color = new MColor(owner, fill.getNodeValue());
				} else {
					this.color = new MColor(owner, "#000000");
				}
			}
			if (width != null) {
				this.width = Float.parseFloat(width.getNodeValue());
			} else {
				this.width = 0f;
			}

			// parseD appends to this list, so it has to exist before parseD runs.
			this.mPc = new ArrayList<MPathCommand>();

			parseD(d.getNodeValue());
		}

		public void setColor(String s) {
			color = new MColor(owner, s);
		}

		/**
		 * Mutable x,y holder used by parseD to track the current point, subpath start and
		 * reflected control point.
		 */
		private class Point{
			float x, y;
			Point(){
				x = 0f;
				y = 0f;
			}
		}

		public void parseD(String val) {
			// type: comma wsp
			//
			// コマンド
			// m
			// M
			// c
			// C
			// z

			Pattern url = Pattern.compile("([a-zA-Z]{1,})");
			// The pattern matches runs of letters, that is, command letters.
			Matcher matcher = url.matcher(val);

			// mとかMとかの前にスペースを付与する
			if (matcher.find()) {
				// For example, "M1,2L3,4" becomes " M1,2 L3,4". The split below then yields "",
				// "M1,2" and "L3,4", and the empty piece is skipped.
				val = matcher.replaceAll(" $1");
			} else {
				// With no letters there are no commands, so nothing is added.
				val = "";
			}

			String[] commands = val.split(" (?=[a-zA-Z])");
			int i, numC = commands.length;
			float x, y;
			String[] sparam;
			ArrayList<Float> fparam;
			float[] parma;

			// 直前コマンドで指定された制御点を保存しておく。次のS/sで使用
			Point ctrlPoint = new Point();
			Point lastPoint = new Point();
			Point startPoint = new Point();

			for (i = 0; i < numC; i++) {
				commands[i] = commands[i].trim();

				if (commands[i].length() == 0) {
					continue;
				}

				String cmd = commands[i].substring(0, 1);

				String tmp = commands[i].substring(1);
				// A space or comma is put before each minus sign so "10-5" splits as 10 and -5.
				// Runs of commas and whitespace count as one separator, and empty pieces are
				// dropped below.
				sparam = tmp.replaceAll("-", ",-").split("[,\\s]+");

				fparam = new ArrayList<Float>();
				for (String v : sparam) {
					v = v.trim();
					if (v.length() == 0) {
						continue;
					}
					fparam.add(Float.parseFloat(v));
				}
				if (cmd.compareTo("s") == 0
						|| cmd.compareTo("S") == 0) {
					// s and S put each group of four numbers at indexes 2 to 5 of its own six
					// slots, leaving 0 and 1 for the reflected control point.
					parma = new float[Math.max(1, (fparam.size() + 3) / 4) * 6];
					for(int j=0;j<fparam.size();j++){
						// For example, the sixth number (j=5) lands in slot 5/4*6 + 5%4 + 2 = 9.
						parma[j / 4 * 6 + j % 4 + 2] = fparam.get(j);
					}
				} else {
					// Every other command keeps its numbers in the given order.
					parma = new float[fparam.size()];
					for(int j=0;j<fparam.size();j++){
						parma[j] = fparam.get(j);
					}
				}
				// Curves are all stored as TYPE_C, and h, H, v and V become TYPE_L with one
				// absolute point. TYPE_S is never assigned here.
				byte type;
				// z returns the current point to the start of the subpath. Any relative command
				// after it therefore counts from there.
				if(cmd.compareTo("z") == 0){
					lastPoint.x = startPoint.x;
					lastPoint.y = startPoint.y;
					type = MPathCommand.TYPE_Z;
				}else if(cmd.compareTo("M") == 0){
					// Only the first pair of M sets the current point.
					lastPoint.x = parma[0];
					lastPoint.y = parma[1];
					// startPoint is kept so a later z can return the current point to it.
					startPoint.x = parma[0];
					startPoint.y = parma[1];
					type = MPathCommand.TYPE_M;
				}else if(cmd.compareTo("c") == 0){
					// Every pair in a c segment, control points included, is offset by the current
					// point at the start of that segment.
					// For example, from (10,10), "c1,1,2,2,3,3" gives (11,11), (12,12), (13,13).
					for(int k=0;k<parma.length;k+=6){
						for(int j=k;j<k+6;j+=2){
							parma[j] += lastPoint.x;
							parma[j+1] += lastPoint.y;
						}

						// 座標系も変換する
						lastPoint.x = parma[k+4];
						lastPoint.y = parma[k+5];
					}
					
					// S,sコマンド用に、最後の制御点を反転させる
					ctrlPoint.x = parma[parma.length - 2] * 2f - parma[parma.length - 4];
					ctrlPoint.y = parma[parma.length - 1] * 2f - parma[parma.length - 3];
					type = MPathCommand.TYPE_C;
				}else if(cmd.compareTo("C") == 0){
					// 座標系は変換しない
					lastPoint.x = parma[parma.length - 2];
					lastPoint.y = parma[parma.length - 1];

					// S,sコマンド用に、最後の制御点を反転させる
					ctrlPoint.x = parma[parma.length - 2] * 2f - parma[parma.length - 4];
					ctrlPoint.y = parma[parma.length - 1] * 2f - parma[parma.length - 3];
					type = MPathCommand.TYPE_C;
				}else if(cmd.compareTo("l") == 0){
					// Each pair is offset by the point before it, so from (0,0), "l1,0 1,0" gives
					// (1,0) then (2,0).
					for(int j=0;j<parma.length;j+=2){
						parma[j] = parma[j] + lastPoint.x;
						parma[j+1] = parma[j+1] + lastPoint.y;
						
						lastPoint.x = parma[j];
						lastPoint.y = parma[j+1];
					}
					
					type = MPathCommand.TYPE_L;
				}else if(cmd.compareTo("L") == 0){
					// Absolute pairs stay as given, and only the final pair becomes the current
					// point.
					for(int j=0;j<parma.length;j+=2){
						lastPoint.x = parma[j];
						lastPoint.y = parma[j+1];
					}
					type = MPathCommand.TYPE_L;
				}else if(cmd.compareTo("s") == 0){
					// In each group of six, slots 0 and 1 take the reflected control point, which
					// is already absolute. Slots 2 to 5 are offset by the current point. Each
					// group then updates ctrlPoint for the next group or command.
					for(int k=0;k<parma.length;k+=6){
						parma[k] = ctrlPoint.x;
						parma[k+1] = ctrlPoint.y;

						for(int j=k+2;j<k+6;j+=2){
							parma[j] = parma[j] + lastPoint.x;
							parma[j+1] = parma[j+1] + lastPoint.y;
						}

						// 座標系も変換する
						lastPoint.x = parma[k+4];
						lastPoint.y = parma[k+5];

						// S,sコマンド用に、最後の制御点を反転させる
						ctrlPoint.x = parma[k+4] * 2f - parma[k+2];
						ctrlPoint.y = parma[k+5] * 2f - parma[k+3];
					}

					type = MPathCommand.TYPE_C;
				}else if(cmd.compareTo("S") == 0){
					// Like s, but slots 2 to 5 are already absolute, so only the reflected control
					// point is filled in.
					for(int k=0;k<parma.length;k+=6){
						parma[k] = ctrlPoint.x;
						parma[k+1] = ctrlPoint.y;

						// 座標系は変換しない
						lastPoint.x = parma[k+4];
						lastPoint.y = parma[k+5];

						// S,sコマンド用に、最後の制御点を反転させる
						ctrlPoint.x = parma[k+4] * 2f - parma[k+2];
						ctrlPoint.y = parma[k+5] * 2f - parma[k+3];
					}
					type = MPathCommand.TYPE_C;
				}else if(cmd.compareTo("h") == 0){
					// Only the first number is used. For example, from (4,7), "h3" becomes the
					// single point (7,7).
					parma = new float[] {parma[0] + lastPoint.x, lastPoint.y};
					lastPoint.x = parma[0];
					lastPoint.y = parma[1];

					type = MPathCommand.TYPE_L;
				}else if(cmd.compareTo("H") == 0){
					// For example, from (4,7), "H3" becomes the point (3,7).
					parma = new float[] {parma[0], lastPoint.y};

					// 座標系は変換しない
					lastPoint.x = parma[0];
					lastPoint.y = parma[1];
					type = MPathCommand.TYPE_L;
				}else if(cmd.compareTo("v") == 0){
					// For example, from (4,7), "v2" becomes the point (4,9).
					parma = new float[] {lastPoint.x, parma[0] + lastPoint.y};

					lastPoint.x = parma[0];
					lastPoint.y = parma[1];
					type = MPathCommand.TYPE_L;

				}else if(cmd.compareTo("V") == 0){
					// For example, from (4,7), "V2" becomes the point (4,2).
					parma = new float[] {lastPoint.x, parma[0]};

					// 座標系は変換しない
					lastPoint.x = parma[0];
					lastPoint.y = parma[1];
					type = MPathCommand.TYPE_L;
				}else if(cmd.compareTo("m") == 0){
					// Only the first pair is offset. It becomes both the current point and the
					// subpath start.
					parma[0] += lastPoint.x;
					parma[1] += lastPoint.y;
					lastPoint.x = parma[0];
					lastPoint.y = parma[1];
					startPoint.x = parma[0];
					startPoint.y = parma[1];
					type = MPathCommand.TYPE_M;
				}else{
					// Any other letter is stored as a close command that still
					// carries its numbers.
					System.out.println("error.");
					type = MPathCommand.TYPE_Z;
				}

				// Points are stored already absolute, so drawing only adds the marker offset.
				mPc.add(new MPathCommand(this, type, parma));

			}

		}

		/**
		 * Reads comma-separated numbers as x,y pairs. An odd count drops the last value, so
		 * "1,2,3" gives one pair.
		 */
		public float[][] parsePoints(String val) {
			String[] splited;

			splited = val.split(",");
			float[][] ret = new float[splited.length / 2][2];

			int index = 0;

			for (int i = 0; i < ret.length; i++) {
				ret[i][0] = Float.parseFloat(splited[index++]);
				ret[i][1] = Float.parseFloat(splited[index++]);
			}

			return ret;
		}

		/**
		 * Record layout is the type byte, the stroke byte, width as a float, four color bytes, a
		 * short command count, then each command.
		 */
		public void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			os.writeByte(stroke);
			os.writeFloat(width);
			color.write(os);
			os.writeShort(mPc.size());

			for (int i = 0; i < mPc.size(); i++) {
				mPc.get(i).write(os);
			}

		}

		/**
		 * Reads the fields in write's order, after the type byte that Marker.loadBinary has
		 * already read.
		 */
		void load(RandomAccessFile raf) throws IOException {
			stroke = raf.readByte();
			width = raf.readFloat();
			color = new MColor(owner, raf);
			short mPcSize = raf.readShort();
			mPc = new ArrayList<MPathCommand>();

			for (int i = 0; i < mPcSize; i++) {
				MPathCommand pC = new MPathCommand(this, raf);
				mPc.add(pC);
			}

		}

		/**
		 * mOpe is one of the TYPE_ codes below, and mPoints holds flat x,y values. Six floats make
		 * one cubic segment, and a close command carries none.
		 */
		public static class MPathCommand {
			public static final byte TYPE_Z = 0;
			public static final byte TYPE_M = 1;
			public static final byte TYPE_L = 2;
			public static final byte TYPE_C = 3;
			public static final byte TYPE_S = 4;
			final MPath owner;

			public byte mOpe;
			public float[] mPoints;

			MPathCommand(MPath owner, byte m, float[] p) {
				this.owner = owner;
				mOpe = m;
				mPoints = p;
			}

			MPathCommand(MPath owner, RandomAccessFile raf) throws IOException {
				this.owner = owner;
				load(raf);
			}

			void write(DataOutputStream os) throws IOException {
				os.writeByte(mOpe);
				// The count is written as pairs, so load doubles it to get the float count.
				os.writeShort(mPoints.length / 2);

				int i, nPoints = mPoints.length;
				for (i = 0; i < nPoints; i++) {
					os.writeFloat(mPoints[i]);
				}

			}

			void load(RandomAccessFile raf) throws IOException {
				mOpe = raf.readByte();

				// The pair count is doubled to size the float array.
				int nLength = raf.readShort();

				mPoints = new float[nLength * 2];

				for (int i = 0; i < mPoints.length; i++) {
					mPoints[i] = raf.readFloat();
				}
			}

			/**
			 * The offset is added to every coordinate. TYPE_M uses only the first pair, TYPE_L
			 * draws a line to each pair, TYPE_C draws one cubic per six floats, and TYPE_S draws
			 * one quadratic from four floats.
			 */
			void draw(Path path, float xx, float yy) {
				switch (mOpe) {
				case TYPE_M:
					path.moveTo(mPoints[0] + xx, mPoints[1] + yy);
					break;
				case TYPE_L:
					int j, np = mPoints.length;
					for (j = 0; j < np; j += 2) {
						path.lineTo(mPoints[j] + xx, mPoints[j + 1] + yy);
					}
					break;
				case TYPE_C:
					for (int k = 0; k < mPoints.length; k += 6) {
						path.cubicTo(mPoints[k] + xx, mPoints[k + 1] + yy, mPoints[k + 2]
								+ xx, mPoints[k + 3] + yy, mPoints[k + 4] + xx, mPoints[k + 5]
								+ yy);
					}
					break;
				case TYPE_S:
					path.quadTo(mPoints[0] + xx, mPoints[1] + yy, mPoints[2]
							+ xx, mPoints[3] + yy);
					break;
				case TYPE_Z:
					path.close();
					break;
				}
			}

		}
		/**
		 * Every command is appended to one Path, which is drawn once with the style that stroke
		 * selects.
		 */
		void draw(Canvas c, Paint p, float xx, float yy) {
			p.setColor(Color.argb(color.a, color.r, color.g, color.b));

			if (stroke == TYPE_STROKE) {
				p.setStyle(Paint.Style.STROKE);
				p.setStrokeWidth(width);
			} else {
				p.setStyle(Paint.Style.FILL);
			}

			Path path = new Path();

			for (int i = 0; i < mPc.size(); i++) {
				mPc.get(i).draw(path, xx, yy);
			}
			c.drawPath(path, p);
		}
	}

	/**
	 * Holds encoded image bytes and decodes them each time it is drawn.
	 */
	public static class MImage extends MElement {
		byte[] data;

		public MImage(Marker owner) {
			super(owner);
			type = TYPE_IMAGE;
		}

		/**
		 * Image data comes only from the two load methods. Parsing a node leaves data untouched.
		 */
		void parse(Node n) {

		}

		void load(InputStream is, int len) {
			data = new byte[len];
			try {
				is.read(data);
			} catch (IOException e) {
			}

		}

		void write(DataOutputStream os) throws IOException {
			writeHeader(os);
			// The record is the type byte, an int length, then the raw bytes.
			os.writeInt(data.length);
			os.write(data);
		}

		/**
		 * Reads the int length prefix, then that many bytes, after the type byte.
		 */
		void load(RandomAccessFile raf) throws IOException {
			int size = raf.readInt();
			data = new byte[size];

			raf.read(data);

		}

		void draw(Canvas c, Paint p, float xx, float yy) {
			Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);

			// The image's top-left corner goes at the offset, drawn with no Paint.
			c.drawBitmap(bmp, xx, yy, null);
		}
	}
}
