/*
 * Holds fixed catalogues of MIDI instrument and drum-kit programs for the GM, GM2, GS and XG
 * modes, puts every row into one static HashMap, and maps a requested mode, bank and patch onto a
 * catalogue row. Each row's map key packs five things into one int: the mode ordinal, bank MSB,
 * bank LSB, 0-based patch and drum flag. resolve and find both start from that same key built by
 * makeKey. When no row matches exactly, resolve retries with keys pinned to that mode's own banks
 * and logs the outcome. Parcels carry only the identifying fields, and the reader calls resolve
 * again to get the shared catalogue row back. Java runs static initializers in textual order, so
 * the four arrays exist before the static block fills the map.
 */
package it.selvitia.midi.midiprogram;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import app.DebugFlags;
import app.crash.CrashReporting;

import it.selvitia.midi.audio2.ProgramAdapter;

import java.util.HashMap;

/**
 * Immutable value type: every field is final and both constructors are private, so the only
 * instances are the catalogue rows below. resolve, find and the parcel creator all hand out those
 * same shared objects. Equality and hashing use the mode, drum flag, patch and both bank bytes,
 * which are exactly the fields packed into the map key. The name and group travel with each row
 * but are never compared.
 */
public class MidiProgram implements Parcelable, ProgramAdapter.ChildItem {

    /**
     * GM rows list table patches 1 through 128 in order at bank MSB 0 and LSB 0, then one drum kit
     * at patch 1 on the same bank. Patch numbers in all four tables are written 1-based, and the
     * constructor stores them 0-based. The GM branch of resolve only ever builds bank 0/0 keys, so
     * these rows are all it can return. Each melodic row here takes its category from CATEGORIES
     * by patch, in groups of eight.
     */
    public final static MidiProgram[] gmPrograms = new MidiProgram[]{
            new MidiProgram(MidiSystem.GM, false, 1, 0, 0, "大钢琴"),
            new MidiProgram(MidiSystem.GM, false, 2, 0, 0, "亮音大钢琴"),
            new MidiProgram(MidiSystem.GM, false, 3, 0, 0, "电钢琴"),
            new MidiProgram(MidiSystem.GM, false, 4, 0, 0, "酒吧钢琴"),
            new MidiProgram(MidiSystem.GM, false, 5, 0, 0, "柔声电钢琴 "),
            new MidiProgram(MidiSystem.GM, false, 6, 0, 0, "合唱电钢琴   "),
            new MidiProgram(MidiSystem.GM, false, 7, 0, 0, "拨弦古钢琴"),
            new MidiProgram(MidiSystem.GM, false, 8, 0, 0, "击弦古钢琴"),
            new MidiProgram(MidiSystem.GM, false, 9, 0, 0, "钢片琴"),
            new MidiProgram(MidiSystem.GM, false, 10, 0, 0, "钟琴"),
            new MidiProgram(MidiSystem.GM, false, 11, 0, 0, "八音盒"),
            new MidiProgram(MidiSystem.GM, false, 12, 0, 0, "电颤琴"),
            new MidiProgram(MidiSystem.GM, false, 13, 0, 0, "马林巴"),
            new MidiProgram(MidiSystem.GM, false, 14, 0, 0, "木琴"),
            new MidiProgram(MidiSystem.GM, false, 15, 0, 0, "管钟"),
            new MidiProgram(MidiSystem.GM, false, 16, 0, 0, "扬琴"),
            new MidiProgram(MidiSystem.GM, false, 17, 0, 0, "击杆风琴   "),
            new MidiProgram(MidiSystem.GM, false, 18, 0, 0, "打击式风琴"),
            new MidiProgram(MidiSystem.GM, false, 19, 0, 0, "摇滚风琴"),
            new MidiProgram(MidiSystem.GM, false, 20, 0, 0, "教堂风琴"),
            new MidiProgram(MidiSystem.GM, false, 21, 0, 0, "簧风琴"),
            new MidiProgram(MidiSystem.GM, false, 22, 0, 0, "手风琴"),
            new MidiProgram(MidiSystem.GM, false, 23, 0, 0, "口琴"),
            new MidiProgram(MidiSystem.GM, false, 24, 0, 0, "探戈手风琴"),
            new MidiProgram(MidiSystem.GM, false, 25, 0, 0, "尼龙弦木吉他"),
            new MidiProgram(MidiSystem.GM, false, 26, 0, 0, "钢弦木吉他"),
            new MidiProgram(MidiSystem.GM, false, 27, 0, 0, "爵士电吉他 "),
            new MidiProgram(MidiSystem.GM, false, 28, 0, 0, "清音电吉他 "),
            new MidiProgram(MidiSystem.GM, false, 29, 0, 0, "闷音电吉他 "),
            new MidiProgram(MidiSystem.GM, false, 30, 0, 0, "驱动效果吉他"),
            new MidiProgram(MidiSystem.GM, false, 31, 0, 0, "失真效果吉他"),
            new MidiProgram(MidiSystem.GM, false, 32, 0, 0, "吉他泛音"),
            new MidiProgram(MidiSystem.GM, false, 33, 0, 0, "原声贝司"),
            new MidiProgram(MidiSystem.GM, false, 34, 0, 0, "电贝司（指弹）"),
            new MidiProgram(MidiSystem.GM, false, 35, 0, 0, "电贝司（拨片） "),
            new MidiProgram(MidiSystem.GM, false, 36, 0, 0, "无品贝司"),
            new MidiProgram(MidiSystem.GM, false, 37, 0, 0, "击弦贝司 1"),
            new MidiProgram(MidiSystem.GM, false, 38, 0, 0, "击弦贝司 2"),
            new MidiProgram(MidiSystem.GM, false, 39, 0, 0, "合成贝司 1"),
            new MidiProgram(MidiSystem.GM, false, 40, 0, 0, "合成贝司 2"),
            new MidiProgram(MidiSystem.GM, false, 41, 0, 0, "小提琴"),
            new MidiProgram(MidiSystem.GM, false, 42, 0, 0, "中提琴"),
            new MidiProgram(MidiSystem.GM, false, 43, 0, 0, "大提琴"),
            new MidiProgram(MidiSystem.GM, false, 44, 0, 0, "低音大提琴"),
            new MidiProgram(MidiSystem.GM, false, 45, 0, 0, "弦乐群颤音 "),
            new MidiProgram(MidiSystem.GM, false, 46, 0, 0, "弦乐群拨弦"),
            new MidiProgram(MidiSystem.GM, false, 47, 0, 0, "竖琴"),
            new MidiProgram(MidiSystem.GM, false, 48, 0, 0, "定音鼓"),
            new MidiProgram(MidiSystem.GM, false, 49, 0, 0, "弦乐合奏  "),
            new MidiProgram(MidiSystem.GM, false, 50, 0, 0, "慢调弦乐     "),
            new MidiProgram(MidiSystem.GM, false, 51, 0, 0, "合成弦乐 1"),
            new MidiProgram(MidiSystem.GM, false, 52, 0, 0, "合成弦乐 2"),
            new MidiProgram(MidiSystem.GM, false, 53, 0, 0, "合唱“啊”音"),
            new MidiProgram(MidiSystem.GM, false, 54, 0, 0, "人声“嘟”音"),
            new MidiProgram(MidiSystem.GM, false, 55, 0, 0, "合成人声"),
            new MidiProgram(MidiSystem.GM, false, 56, 0, 0, "管弦乐敲击齐奏"),
            new MidiProgram(MidiSystem.GM, false, 57, 0, 0, "小号"),
            new MidiProgram(MidiSystem.GM, false, 58, 0, 0, "长号"),
            new MidiProgram(MidiSystem.GM, false, 59, 0, 0, "大号"),
            new MidiProgram(MidiSystem.GM, false, 60, 0, 0, "弱音小号"),
            new MidiProgram(MidiSystem.GM, false, 61, 0, 0, "圆号"),
            new MidiProgram(MidiSystem.GM, false, 62, 0, 0, "铜管组   "),
            new MidiProgram(MidiSystem.GM, false, 63, 0, 0, "合成铜管 1"),
            new MidiProgram(MidiSystem.GM, false, 64, 0, 0, "合成铜管 2"),
            new MidiProgram(MidiSystem.GM, false, 65, 0, 0, "高音萨克斯"),
            new MidiProgram(MidiSystem.GM, false, 66, 0, 0, "次中音萨克斯"),
            new MidiProgram(MidiSystem.GM, false, 67, 0, 0, "中音萨克斯"),
            new MidiProgram(MidiSystem.GM, false, 68, 0, 0, "低音萨克斯"),
            new MidiProgram(MidiSystem.GM, false, 69, 0, 0, "双簧管"),
            new MidiProgram(MidiSystem.GM, false, 70, 0, 0, "英国管"),
            new MidiProgram(MidiSystem.GM, false, 71, 0, 0, "巴松管"),
            new MidiProgram(MidiSystem.GM, false, 72, 0, 0, "单簧管"),
            new MidiProgram(MidiSystem.GM, false, 73, 0, 0, "短笛"),
            new MidiProgram(MidiSystem.GM, false, 74, 0, 0, "长笛"),
            new MidiProgram(MidiSystem.GM, false, 75, 0, 0, "竖笛"),
            new MidiProgram(MidiSystem.GM, false, 76, 0, 0, "排箫"),
            new MidiProgram(MidiSystem.GM, false, 77, 0, 0, "吹瓶口"),
            new MidiProgram(MidiSystem.GM, false, 78, 0, 0, "尺八"),
            new MidiProgram(MidiSystem.GM, false, 79, 0, 0, "口哨声"),
            new MidiProgram(MidiSystem.GM, false, 80, 0, 0, "陶笛"),
            new MidiProgram(MidiSystem.GM, false, 81, 0, 0, "主音1（方波）"),
            new MidiProgram(MidiSystem.GM, false, 82, 0, 0, "主音2（锯齿波）"),
            new MidiProgram(MidiSystem.GM, false, 83, 0, 0, "主音3（汽笛风琴）"),
            new MidiProgram(MidiSystem.GM, false, 84, 0, 0, "主音4 （吹管）"),
            new MidiProgram(MidiSystem.GM, false, 85, 0, 0, "主音5（吉他）"),
            new MidiProgram(MidiSystem.GM, false, 86, 0, 0, "主音6（人声）"),
            new MidiProgram(MidiSystem.GM, false, 87, 0, 0, "主音7（平行五度）"),
            new MidiProgram(MidiSystem.GM, false, 88, 0, 0, "主音8（贝司&主音） "),
            new MidiProgram(MidiSystem.GM, false, 89, 0, 0, "背景1（新时代）"),
            new MidiProgram(MidiSystem.GM, false, 90, 0, 0, "背景2（暖音）"),
            new MidiProgram(MidiSystem.GM, false, 91, 0, 0, "背景3（复合成）"),
            new MidiProgram(MidiSystem.GM, false, 92, 0, 0, "背景4（合唱）"),
            new MidiProgram(MidiSystem.GM, false, 93, 0, 0, "背景5（弓弦）"),
            new MidiProgram(MidiSystem.GM, false, 94, 0, 0, "背景6（金属）"),
            new MidiProgram(MidiSystem.GM, false, 95, 0, 0, "背景7（光环）"),
            new MidiProgram(MidiSystem.GM, false, 96, 0, 0, "背景8（扫弦）"),
            new MidiProgram(MidiSystem.GM, false, 97, 0, 0, "特效1（雨声）"),
            new MidiProgram(MidiSystem.GM, false, 98, 0, 0, "特效2（音轨）"),
            new MidiProgram(MidiSystem.GM, false, 99, 0, 0, "特效3（水晶）"),
            new MidiProgram(MidiSystem.GM, false, 100, 0, 0, "特效4（大气）"),
            new MidiProgram(MidiSystem.GM, false, 101, 0, 0, "特效5（亮音）"),
            new MidiProgram(MidiSystem.GM, false, 102, 0, 0, "特效6（小妖）"),
            new MidiProgram(MidiSystem.GM, false, 103, 0, 0, "特效7（回声）"),
            new MidiProgram(MidiSystem.GM, false, 104, 0, 0, "特效8（科幻）"),
            new MidiProgram(MidiSystem.GM, false, 105, 0, 0, "西塔尔 "),
            new MidiProgram(MidiSystem.GM, false, 106, 0, 0, "班卓琴 "),
            new MidiProgram(MidiSystem.GM, false, 107, 0, 0, "三味线"),
            new MidiProgram(MidiSystem.GM, false, 108, 0, 0, "十三弦筝"),
            new MidiProgram(MidiSystem.GM, false, 109, 0, 0, "卡林巴"),
            new MidiProgram(MidiSystem.GM, false, 110, 0, 0, "风笛"),
            new MidiProgram(MidiSystem.GM, false, 111, 0, 0, "古提琴"),
            new MidiProgram(MidiSystem.GM, false, 112, 0, 0, "山奈"),
            new MidiProgram(MidiSystem.GM, false, 113, 0, 0, "叮当铃"),
            new MidiProgram(MidiSystem.GM, false, 114, 0, 0, "钟铃"),
            new MidiProgram(MidiSystem.GM, false, 115, 0, 0, "钢鼓"),
            new MidiProgram(MidiSystem.GM, false, 116, 0, 0, "木块"),
            new MidiProgram(MidiSystem.GM, false, 117, 0, 0, "太鼓"),
            new MidiProgram(MidiSystem.GM, false, 118, 0, 0, "嗵鼓"),
            new MidiProgram(MidiSystem.GM, false, 119, 0, 0, "合成鼓"),
            new MidiProgram(MidiSystem.GM, false, 120, 0, 0, "镲波形反转"),
            new MidiProgram(MidiSystem.GM, false, 121, 0, 0, "磨弦声"),
            new MidiProgram(MidiSystem.GM, false, 122, 0, 0, "呼吸声"),
            new MidiProgram(MidiSystem.GM, false, 123, 0, 0, "海浪声"),
            new MidiProgram(MidiSystem.GM, false, 124, 0, 0, "鸟鸣声"),
            new MidiProgram(MidiSystem.GM, false, 125, 0, 0, "电话铃"),
            new MidiProgram(MidiSystem.GM, false, 126, 0, 0, "直升机"),
            new MidiProgram(MidiSystem.GM, false, 127, 0, 0, "鼓掌声"),
            new MidiProgram(MidiSystem.GM, false, 128, 0, 0, "枪声"),
            new MidiProgram(MidiSystem.GM, true, 1, 0, 0, "标准 套鼓"),
    };

    /**
     * GM2 rows put every melodic program on bank MSB 121 and tell variants apart by LSB, with LSB
     * 0 holding the base sound of a patch. The nine drum kits sit on MSB 120, LSB 0, at table
     * patches 1, 9, 17, 25, 26, 33, 41, 49 and 57. The GM2 branch of resolve hard-codes 121 and
     * 120 in its fallback keys, so those fallbacks only find rows while these bank numbers stay as
     * they are.
     */
    public final static MidiProgram[] gm2Programs = new MidiProgram[]{
            new MidiProgram(MidiSystem.GM2, false, 1, 121, 0, "大钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 1, 121, 1, "Wide Acoustic Grand"),
            new MidiProgram(MidiSystem.GM2, false, 1, 121, 2, "Dark Acoustic Grand"),
            new MidiProgram(MidiSystem.GM2, false, 2, 121, 0, "亮音大钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 2, 121, 1, "Wide Bright Acoustic"),
            new MidiProgram(MidiSystem.GM2, false, 3, 121, 0, "电钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 3, 121, 1, "Wide Electric Grand"),
            new MidiProgram(MidiSystem.GM2, false, 4, 121, 0, "酒吧钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 4, 121, 1, "酒吧钢琴   "),
            new MidiProgram(MidiSystem.GM2, false, 5, 121, 0, "练习音钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 5, 121, 1, "柔声电钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 5, 121, 2, "柔声电钢琴  "),
            new MidiProgram(MidiSystem.GM2, false, 5, 121, 3, "电钢琴 "),
            new MidiProgram(MidiSystem.GM2, false, 6, 121, 0, "合唱电钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 6, 121, 1, "合唱电钢琴  "),
            new MidiProgram(MidiSystem.GM2, false, 6, 121, 2, "合唱电钢琴     "),
            new MidiProgram(MidiSystem.GM2, false, 6, 121, 3, "电钢琴 Legend"),
            new MidiProgram(MidiSystem.GM2, false, 6, 121, 4, "电钢琴 Phase"),
            new MidiProgram(MidiSystem.GM2, false, 7, 121, 0, "拨弦古钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 7, 121, 1, "耦合古钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 7, 121, 2, "拨弦古钢琴 "),
            new MidiProgram(MidiSystem.GM2, false, 7, 121, 3, "拨弦古钢琴 "),
            new MidiProgram(MidiSystem.GM2, false, 8, 121, 0, "击弦古钢琴"),
            new MidiProgram(MidiSystem.GM2, false, 8, 121, 1, "Pulse Clavinet"),
            new MidiProgram(MidiSystem.GM2, false, 9, 121, 0, "钢片琴"),
            new MidiProgram(MidiSystem.GM2, false, 10, 121, 0, "钟琴"),
            new MidiProgram(MidiSystem.GM2, false, 11, 121, 0, "八音盒"),
            new MidiProgram(MidiSystem.GM2, false, 12, 121, 0, "电颤琴"),
            new MidiProgram(MidiSystem.GM2, false, 12, 121, 1, "Wet Vibraphone"),
            new MidiProgram(MidiSystem.GM2, false, 13, 121, 0, "马林巴"),
            new MidiProgram(MidiSystem.GM2, false, 13, 121, 1, "Wide Marimba"),
            new MidiProgram(MidiSystem.GM2, false, 14, 121, 0, "木琴"),
            new MidiProgram(MidiSystem.GM2, false, 15, 121, 0, "管钟"),
            new MidiProgram(MidiSystem.GM2, false, 15, 121, 1, "教堂钟"),
            new MidiProgram(MidiSystem.GM2, false, 15, 121, 2, "管钟 "),
            new MidiProgram(MidiSystem.GM2, false, 16, 121, 0, "扬琴 "),
            new MidiProgram(MidiSystem.GM2, false, 17, 121, 0, "击杆风琴"),
            new MidiProgram(MidiSystem.GM2, false, 17, 121, 1, "击杆风琴  "),
            new MidiProgram(MidiSystem.GM2, false, 17, 121, 2, "击杆风琴 "),
            new MidiProgram(MidiSystem.GM2, false, 17, 121, 3, "教堂风琴      "),
            new MidiProgram(MidiSystem.GM2, false, 18, 121, 0, "打击式风琴"),
            new MidiProgram(MidiSystem.GM2, false, 18, 121, 1, "打击式风琴  "),
            new MidiProgram(MidiSystem.GM2, false, 18, 121, 2, "簧风琴 "),
            new MidiProgram(MidiSystem.GM2, false, 19, 121, 0, "摇滚风琴"),
            new MidiProgram(MidiSystem.GM2, false, 20, 121, 0, "教堂风琴 "),
            new MidiProgram(MidiSystem.GM2, false, 20, 121, 1, "教堂风琴  "),
            new MidiProgram(MidiSystem.GM2, false, 20, 121, 2, "教堂风琴   "),
            new MidiProgram(MidiSystem.GM2, false, 21, 121, 0, "簧风琴"),
            new MidiProgram(MidiSystem.GM2, false, 21, 121, 1, "Puff Organ"),
            new MidiProgram(MidiSystem.GM2, false, 22, 121, 0, "French Accordion"),
            new MidiProgram(MidiSystem.GM2, false, 22, 121, 1, "手风琴 "),
            new MidiProgram(MidiSystem.GM2, false, 23, 121, 0, "口琴"),
            new MidiProgram(MidiSystem.GM2, false, 24, 121, 0, "探戈手风琴   "),
            new MidiProgram(MidiSystem.GM2, false, 25, 121, 0, "尼龙弦木吉他"),
            new MidiProgram(MidiSystem.GM2, false, 25, 121, 1, "尼龙弦木吉他    "),
            new MidiProgram(MidiSystem.GM2, false, 25, 121, 2, "尼龙弦木吉他   "),
            new MidiProgram(MidiSystem.GM2, false, 25, 121, 3, "尼龙弦木吉他 "),
            new MidiProgram(MidiSystem.GM2, false, 26, 121, 0, "钢弦木吉他"),
            new MidiProgram(MidiSystem.GM2, false, 26, 121, 1, "钢弦木吉他  "),
            new MidiProgram(MidiSystem.GM2, false, 26, 121, 2, "曼陀林琴"),
            new MidiProgram(MidiSystem.GM2, false, 26, 121, 3, "Steel + Body"),
            new MidiProgram(MidiSystem.GM2, false, 27, 121, 0, "爵士电吉他"),
            new MidiProgram(MidiSystem.GM2, false, 27, 121, 1, "爵士电吉他  "),
            new MidiProgram(MidiSystem.GM2, false, 28, 121, 0, "清音电吉他 "),
            new MidiProgram(MidiSystem.GM2, false, 28, 121, 1, "合唱+吉他"),
            new MidiProgram(MidiSystem.GM2, false, 28, 121, 2, "Mid Tone Guitar"),
            new MidiProgram(MidiSystem.GM2, false, 29, 121, 0, "闷音电吉他 "),
            new MidiProgram(MidiSystem.GM2, false, 29, 121, 1, "闷音电吉他   "),
            new MidiProgram(MidiSystem.GM2, false, 29, 121, 2, "放克吉他 2"),
            new MidiProgram(MidiSystem.GM2, false, 29, 121, 3, "Jazz Man"),
            new MidiProgram(MidiSystem.GM2, false, 30, 121, 0, "驱动效果吉他"),
            new MidiProgram(MidiSystem.GM2, false, 30, 121, 1, "Guitar Pinch"),
            new MidiProgram(MidiSystem.GM2, false, 31, 121, 0, "失真效果吉他"),
            new MidiProgram(MidiSystem.GM2, false, 31, 121, 1, "失真效果吉他       "),
            new MidiProgram(MidiSystem.GM2, false, 31, 121, 2, "失真效果吉他 "),
            new MidiProgram(MidiSystem.GM2, false, 32, 121, 0, "吉他泛音"),
            new MidiProgram(MidiSystem.GM2, false, 32, 121, 1, "失真效果吉他       "),
            new MidiProgram(MidiSystem.GM2, false, 33, 121, 0, "原声贝司"),
            new MidiProgram(MidiSystem.GM2, false, 34, 121, 0, "电贝司（指弹） "),
            new MidiProgram(MidiSystem.GM2, false, 34, 121, 1, "拍指"),
            new MidiProgram(MidiSystem.GM2, false, 35, 121, 0, "电贝司（拨片）  "),
            new MidiProgram(MidiSystem.GM2, false, 36, 121, 0, "无品贝司"),
            new MidiProgram(MidiSystem.GM2, false, 37, 121, 0, "击弦贝司 1"),
            new MidiProgram(MidiSystem.GM2, false, 38, 121, 0, "击弦贝司 2"),
            new MidiProgram(MidiSystem.GM2, false, 39, 121, 0, "合成贝司 1"),
            new MidiProgram(MidiSystem.GM2, false, 39, 121, 1, "合成贝司 1 "),
            new MidiProgram(MidiSystem.GM2, false, 39, 121, 2, "合成贝司 1  "),
            new MidiProgram(MidiSystem.GM2, false, 39, 121, 3, "Clavi Bass"),
            new MidiProgram(MidiSystem.GM2, false, 39, 121, 4, "Hammer"),
            new MidiProgram(MidiSystem.GM2, false, 40, 121, 0, "合成贝司 2"),
            new MidiProgram(MidiSystem.GM2, false, 40, 121, 1, "合成贝司 2  "),
            new MidiProgram(MidiSystem.GM2, false, 40, 121, 2, "橡胶贝斯"),
            new MidiProgram(MidiSystem.GM2, false, 40, 121, 3, "Attack Pulse"),
            new MidiProgram(MidiSystem.GM2, false, 41, 121, 0, "小提琴"),
            new MidiProgram(MidiSystem.GM2, false, 41, 121, 1, "慢调小提琴"),
            new MidiProgram(MidiSystem.GM2, false, 42, 121, 0, "中提琴"),
            new MidiProgram(MidiSystem.GM2, false, 43, 121, 0, "大提琴"),
            new MidiProgram(MidiSystem.GM2, false, 44, 121, 0, "低音大提琴"),
            new MidiProgram(MidiSystem.GM2, false, 45, 121, 0, "弦乐群颤音 "),
            new MidiProgram(MidiSystem.GM2, false, 46, 121, 0, "弦乐群拨弦"),
            new MidiProgram(MidiSystem.GM2, false, 47, 121, 0, "竖琴"),
            new MidiProgram(MidiSystem.GM2, false, 47, 121, 1, "Yang Qin"),
            new MidiProgram(MidiSystem.GM2, false, 48, 121, 0, "定音鼓"),
            new MidiProgram(MidiSystem.GM2, false, 49, 121, 0, "弦乐合奏 "),
            new MidiProgram(MidiSystem.GM2, false, 49, 121, 1, "Orchestra Strings"),
            new MidiProgram(MidiSystem.GM2, false, 49, 121, 2, "60's Strings"),
            new MidiProgram(MidiSystem.GM2, false, 50, 121, 0, "慢调弦乐  "),
            new MidiProgram(MidiSystem.GM2, false, 51, 121, 0, "合成弦乐 1"),
            new MidiProgram(MidiSystem.GM2, false, 51, 121, 1, "合成弦乐 1 "),
            new MidiProgram(MidiSystem.GM2, false, 52, 121, 0, "合成弦乐 2"),
            new MidiProgram(MidiSystem.GM2, false, 53, 121, 0, "合唱“啊”音"),
            new MidiProgram(MidiSystem.GM2, false, 53, 121, 1, "合唱“啊”音  "),
            new MidiProgram(MidiSystem.GM2, false, 54, 121, 0, "人声“嘟”音"),
            new MidiProgram(MidiSystem.GM2, false, 54, 121, 1, "Humming"),
            new MidiProgram(MidiSystem.GM2, false, 55, 121, 0, "合成人声"),
            new MidiProgram(MidiSystem.GM2, false, 55, 121, 1, "模拟人声"),
            new MidiProgram(MidiSystem.GM2, false, 56, 121, 0, "管弦乐敲击齐奏"),
            new MidiProgram(MidiSystem.GM2, false, 56, 121, 1, "Bass Hit"),
            new MidiProgram(MidiSystem.GM2, false, 56, 121, 2, "6th Hit"),
            new MidiProgram(MidiSystem.GM2, false, 56, 121, 3, "Euro Hit"),
            new MidiProgram(MidiSystem.GM2, false, 57, 121, 0, "小号"),
            new MidiProgram(MidiSystem.GM2, false, 57, 121, 1, "Dark Trumpet"),
            new MidiProgram(MidiSystem.GM2, false, 58, 121, 0, "长号"),
            new MidiProgram(MidiSystem.GM2, false, 58, 121, 1, "长号 "),
            new MidiProgram(MidiSystem.GM2, false, 58, 121, 2, "亮音长号"),
            new MidiProgram(MidiSystem.GM2, false, 59, 121, 0, "大号"),
            new MidiProgram(MidiSystem.GM2, false, 60, 121, 0, "弱音小号"),
            new MidiProgram(MidiSystem.GM2, false, 60, 121, 1, "弱音小号 "),
            new MidiProgram(MidiSystem.GM2, false, 61, 121, 0, "圆号"),
            new MidiProgram(MidiSystem.GM2, false, 61, 121, 1, "圆号 "),
            new MidiProgram(MidiSystem.GM2, false, 62, 121, 0, "铜管组    "),
            new MidiProgram(MidiSystem.GM2, false, 62, 121, 1, "铜管组     "),
            new MidiProgram(MidiSystem.GM2, false, 63, 121, 0, "合成铜管 1"),
            new MidiProgram(MidiSystem.GM2, false, 63, 121, 1, "合成铜管 1 "),
            new MidiProgram(MidiSystem.GM2, false, 63, 121, 2, "合成铜管 1  "),
            new MidiProgram(MidiSystem.GM2, false, 63, 121, 3, "Jump Brass"),
            new MidiProgram(MidiSystem.GM2, false, 64, 121, 0, "合成铜管 2"),
            new MidiProgram(MidiSystem.GM2, false, 64, 121, 1, "合成铜管 2 "),
            new MidiProgram(MidiSystem.GM2, false, 64, 121, 2, "合成铜管 2  "),
            new MidiProgram(MidiSystem.GM2, false, 65, 121, 0, "高音萨克斯"),
            new MidiProgram(MidiSystem.GM2, false, 66, 121, 0, "次中音萨克斯"),
            new MidiProgram(MidiSystem.GM2, false, 67, 121, 0, "中音萨克斯"),
            new MidiProgram(MidiSystem.GM2, false, 68, 121, 0, "低音萨克斯"),
            new MidiProgram(MidiSystem.GM2, false, 69, 121, 0, "双簧管"),
            new MidiProgram(MidiSystem.GM2, false, 70, 121, 0, "英国管"),
            new MidiProgram(MidiSystem.GM2, false, 71, 121, 0, "巴松管"),
            new MidiProgram(MidiSystem.GM2, false, 72, 121, 0, "单簧管"),
            new MidiProgram(MidiSystem.GM2, false, 73, 121, 0, "短笛"),
            new MidiProgram(MidiSystem.GM2, false, 74, 121, 0, "长笛"),
            new MidiProgram(MidiSystem.GM2, false, 75, 121, 0, "竖笛"),
            new MidiProgram(MidiSystem.GM2, false, 76, 121, 0, "排箫"),
            new MidiProgram(MidiSystem.GM2, false, 77, 121, 0, "吹瓶口"),
            new MidiProgram(MidiSystem.GM2, false, 78, 121, 0, "尺八"),
            new MidiProgram(MidiSystem.GM2, false, 79, 121, 0, "口哨声"),
            new MidiProgram(MidiSystem.GM2, false, 80, 121, 0, "陶笛"),
            new MidiProgram(MidiSystem.GM2, false, 81, 121, 0, "主音1（方波）"),
            new MidiProgram(MidiSystem.GM2, false, 81, 121, 1, "主音1（方波）"),
            new MidiProgram(MidiSystem.GM2, false, 81, 121, 2, "正弦波"),
            new MidiProgram(MidiSystem.GM2, false, 82, 121, 0, "Saw Lead"),
            new MidiProgram(MidiSystem.GM2, false, 82, 121, 1, "主音2（锯齿波）"),
            new MidiProgram(MidiSystem.GM2, false, 82, 121, 2, "医生独奏"),
            new MidiProgram(MidiSystem.GM2, false, 82, 121, 3, "Natural Lead"),
            new MidiProgram(MidiSystem.GM2, false, 82, 121, 4, "Sequenced Saw"),
            new MidiProgram(MidiSystem.GM2, false, 83, 121, 0, "主音3（汽笛风琴）"),
            new MidiProgram(MidiSystem.GM2, false, 84, 121, 0, "主音4 （吹管）"),
            new MidiProgram(MidiSystem.GM2, false, 85, 121, 0, "主音5（吉他）"),
            new MidiProgram(MidiSystem.GM2, false, 85, 121, 1, "Wire Lead"),
            new MidiProgram(MidiSystem.GM2, false, 86, 121, 0, "Solo Synth Vox"),
            new MidiProgram(MidiSystem.GM2, false, 87, 121, 0, "主音7（平行五度）"),
            new MidiProgram(MidiSystem.GM2, false, 88, 121, 0, "主音8（贝司&主音）"),
            new MidiProgram(MidiSystem.GM2, false, 88, 121, 1, "Delayed Lead"),
            new MidiProgram(MidiSystem.GM2, false, 89, 121, 0, "背景1（新时代）"),
            new MidiProgram(MidiSystem.GM2, false, 90, 121, 0, "背景2（暖音）"),
            new MidiProgram(MidiSystem.GM2, false, 90, 121, 1, "正弦背景音色"),
            new MidiProgram(MidiSystem.GM2, false, 91, 121, 0, "背景3（复合成）"),
            new MidiProgram(MidiSystem.GM2, false, 92, 121, 0, "背景4（合唱）"),
            new MidiProgram(MidiSystem.GM2, false, 92, 121, 1, "Itopia"),
            new MidiProgram(MidiSystem.GM2, false, 93, 121, 0, "背景5（弓弦）"),
            new MidiProgram(MidiSystem.GM2, false, 94, 121, 0, "背景6（金属）"),
            new MidiProgram(MidiSystem.GM2, false, 95, 121, 0, "背景7（光环）"),
            new MidiProgram(MidiSystem.GM2, false, 96, 121, 0, "背景8（扫弦）"),
            new MidiProgram(MidiSystem.GM2, false, 97, 121, 0, "特效1（雨声）"),
            new MidiProgram(MidiSystem.GM2, false, 98, 121, 0, "特效2（音轨）"),
            new MidiProgram(MidiSystem.GM2, false, 99, 121, 0, "特效3（水晶）"),
            new MidiProgram(MidiSystem.GM2, false, 99, 121, 1, "合成槌音"),
            new MidiProgram(MidiSystem.GM2, false, 100, 121, 0, "特效4（大气）"),
            new MidiProgram(MidiSystem.GM2, false, 101, 121, 0, "特效5（亮音）"),
            new MidiProgram(MidiSystem.GM2, false, 102, 121, 0, "特效6（小妖）"),
            new MidiProgram(MidiSystem.GM2, false, 103, 121, 0, "特效7（回声）"),
            new MidiProgram(MidiSystem.GM2, false, 103, 121, 1, "回声钟"),
            new MidiProgram(MidiSystem.GM2, false, 103, 121, 2, "特效7（回声）  "),
            new MidiProgram(MidiSystem.GM2, false, 104, 121, 0, "特效8（科幻）"),
            new MidiProgram(MidiSystem.GM2, false, 105, 121, 0, "西塔尔 "),
            new MidiProgram(MidiSystem.GM2, false, 105, 121, 1, "西塔尔  "),
            new MidiProgram(MidiSystem.GM2, false, 106, 121, 0, "班卓琴 "),
            new MidiProgram(MidiSystem.GM2, false, 107, 121, 0, "三味线"),
            new MidiProgram(MidiSystem.GM2, false, 108, 121, 0, "十三弦筝"),
            new MidiProgram(MidiSystem.GM2, false, 108, 121, 1, "十三弦筝 "),
            new MidiProgram(MidiSystem.GM2, false, 109, 121, 0, "卡林巴"),
            new MidiProgram(MidiSystem.GM2, false, 110, 121, 0, "风笛"),
            new MidiProgram(MidiSystem.GM2, false, 111, 121, 0, "古提琴"),
            new MidiProgram(MidiSystem.GM2, false, 112, 121, 0, "山奈"),
            new MidiProgram(MidiSystem.GM2, false, 113, 121, 0, "叮当铃"),
            new MidiProgram(MidiSystem.GM2, false, 114, 121, 0, "钟铃"),
            new MidiProgram(MidiSystem.GM2, false, 115, 121, 0, "钢鼓"),
            new MidiProgram(MidiSystem.GM2, false, 116, 121, 0, "木块"),
            new MidiProgram(MidiSystem.GM2, false, 116, 121, 1, "响板"),
            new MidiProgram(MidiSystem.GM2, false, 117, 121, 0, "太鼓"),
            new MidiProgram(MidiSystem.GM2, false, 117, 121, 1, "Concert Bass Drum"),
            new MidiProgram(MidiSystem.GM2, false, 118, 121, 0, "嗵鼓 "),
            new MidiProgram(MidiSystem.GM2, false, 118, 121, 1, "嗵鼓  "),
            new MidiProgram(MidiSystem.GM2, false, 119, 121, 0, "合成鼓"),
            new MidiProgram(MidiSystem.GM2, false, 119, 121, 1, "808 嗵鼓"),
            new MidiProgram(MidiSystem.GM2, false, 119, 121, 2, "电子打击乐器"),
            new MidiProgram(MidiSystem.GM2, false, 120, 121, 0, "镲波形反转"),
            new MidiProgram(MidiSystem.GM2, false, 121, 121, 0, "磨弦声"),
            new MidiProgram(MidiSystem.GM2, false, 121, 121, 1, "切弦声"),
            new MidiProgram(MidiSystem.GM2, false, 121, 121, 2, "弦乐拍击"),
            new MidiProgram(MidiSystem.GM2, false, 122, 121, 0, "呼吸声"),
            new MidiProgram(MidiSystem.GM2, false, 122, 121, 1, "长笛   "),
            new MidiProgram(MidiSystem.GM2, false, 123, 121, 0, "海浪声"),
            new MidiProgram(MidiSystem.GM2, false, 123, 121, 1, "特效1（雨声）"),
            new MidiProgram(MidiSystem.GM2, false, 123, 121, 2, "雷鸣声"),
            new MidiProgram(MidiSystem.GM2, false, 123, 121, 3, "风声"),
            new MidiProgram(MidiSystem.GM2, false, 123, 121, 4, "溪流声"),
            new MidiProgram(MidiSystem.GM2, false, 123, 121, 5, "沸腾声"),
            new MidiProgram(MidiSystem.GM2, false, 124, 121, 0, "鸟鸣声"),
            new MidiProgram(MidiSystem.GM2, false, 124, 121, 1, "狗叫声"),
            new MidiProgram(MidiSystem.GM2, false, 124, 121, 2, "马奔跑声"),
            new MidiProgram(MidiSystem.GM2, false, 124, 121, 3, "鸟鸣声 "),
            new MidiProgram(MidiSystem.GM2, false, 125, 121, 0, "电话铃 "),
            new MidiProgram(MidiSystem.GM2, false, 125, 121, 1, "电话铃  "),
            new MidiProgram(MidiSystem.GM2, false, 125, 121, 2, "门嘎吱声"),
            new MidiProgram(MidiSystem.GM2, false, 125, 121, 3, "关门声"),
            new MidiProgram(MidiSystem.GM2, false, 125, 121, 4, "低音刷音"),
            new MidiProgram(MidiSystem.GM2, false, 125, 121, 5, "风铃"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 0, "直升机"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 1, "汽车启动声"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 2, "停车声"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 3, "汽车路过声"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 4, "汽车碰撞声"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 5, "报警器"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 6, "火车"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 7, "喷气机"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 8, "星船"),
            new MidiProgram(MidiSystem.GM2, false, 126, 121, 9, "爆破噪声"),
            new MidiProgram(MidiSystem.GM2, false, 127, 121, 0, "鼓掌声"),
            new MidiProgram(MidiSystem.GM2, false, 127, 121, 1, "笑声"),
            new MidiProgram(MidiSystem.GM2, false, 127, 121, 2, "尖叫声"),
            new MidiProgram(MidiSystem.GM2, false, 127, 121, 3, "冲压声"),
            new MidiProgram(MidiSystem.GM2, false, 127, 121, 4, "心跳声"),
            new MidiProgram(MidiSystem.GM2, false, 127, 121, 5, "脚步声"),
            new MidiProgram(MidiSystem.GM2, false, 128, 121, 0, "枪声"),
            new MidiProgram(MidiSystem.GM2, false, 128, 121, 1, "机关枪"),
            new MidiProgram(MidiSystem.GM2, false, 128, 121, 2, "激光枪"),
            new MidiProgram(MidiSystem.GM2, false, 128, 121, 3, "爆炸声"),
            new MidiProgram(MidiSystem.GM2, true, 1, 120, 0, "标准 套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 9, 120, 0, "Room  套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 17, 120, 0, "Power  套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 25, 120, 0, "电子 套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 26, 120, 0, "TR-808  套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 33, 120, 0, "爵士乐 套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 41, 120, 0, "Brush  套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 49, 120, 0, "管弦乐 套鼓"),
            new MidiProgram(MidiSystem.GM2, true, 57, 120, 0, "声音特效 套鼓"),
    };

    /**
     * GS rows tell variants apart by bank MSB (0, 1, 8, 16 and so on) and always use LSB 0, which
     * is why the default branch of resolve can drop the requested LSB. Drum kits sit on MSB 120,
     * LSB 0. This table also answers any mode that has no case of its own in resolve, because that
     * default branch builds all its keys with MidiSystem.GS.
     */
    public final static MidiProgram[] gsPrograms = new MidiProgram[]{
            new MidiProgram(MidiSystem.GS, false, 1, 0, 0, "大钢琴 "),
            new MidiProgram(MidiSystem.GS, false, 1, 8, 0, "大钢琴   "),
            new MidiProgram(MidiSystem.GS, false, 1, 16, 0, "大钢琴  "),
            new MidiProgram(MidiSystem.GS, false, 1, 24, 0, "钢琴 + 弦乐"),
            new MidiProgram(MidiSystem.GS, false, 2, 0, 0, "亮音大钢琴 "),
            new MidiProgram(MidiSystem.GS, false, 2, 8, 0, "亮音大钢琴  "),
            new MidiProgram(MidiSystem.GS, false, 2, 16, 0, "舞曲钢琴"),
            new MidiProgram(MidiSystem.GS, false, 3, 0, 0, "电钢琴   "),
            new MidiProgram(MidiSystem.GS, false, 3, 1, 0, "EG + Rhodes 1"),
            new MidiProgram(MidiSystem.GS, false, 3, 2, 0, "EG + Rhodes 2"),
            new MidiProgram(MidiSystem.GS, false, 3, 8, 0, "电钢琴    "),
            new MidiProgram(MidiSystem.GS, false, 4, 0, 0, "酒吧钢琴"),
            new MidiProgram(MidiSystem.GS, false, 4, 8, 0, "酒吧钢琴 "),
            new MidiProgram(MidiSystem.GS, false, 5, 0, 0, "柔声电钢琴 "),
            new MidiProgram(MidiSystem.GS, false, 5, 8, 0, "柔声电钢琴     "),
            new MidiProgram(MidiSystem.GS, false, 5, 9, 0, "合唱电钢琴 "),
            new MidiProgram(MidiSystem.GS, false, 5, 10, 0, "Silent Rhodes"),
            new MidiProgram(MidiSystem.GS, false, 5, 16, 0, "柔声电钢琴   "),
            new MidiProgram(MidiSystem.GS, false, 5, 17, 0, "电钢琴  "),
            new MidiProgram(MidiSystem.GS, false, 5, 24, 0, "电钢琴 "),
            new MidiProgram(MidiSystem.GS, false, 5, 25, 0, "Hard Rhodes"),
            new MidiProgram(MidiSystem.GS, false, 5, 26, 0, "Mellow Rhodes"),
            new MidiProgram(MidiSystem.GS, false, 6, 0, 0, "合唱电钢琴   "),
            new MidiProgram(MidiSystem.GS, false, 6, 8, 0, "合唱电钢琴       "),
            new MidiProgram(MidiSystem.GS, false, 6, 16, 0, "合唱电钢琴    "),
            new MidiProgram(MidiSystem.GS, false, 6, 24, 0, "Hard FM EP"),
            new MidiProgram(MidiSystem.GS, false, 7, 0, 0, "拨弦古钢琴"),
            new MidiProgram(MidiSystem.GS, false, 7, 1, 0, "拨弦古钢琴    "),
            new MidiProgram(MidiSystem.GS, false, 7, 8, 0, "耦合古钢琴"),
            new MidiProgram(MidiSystem.GS, false, 7, 16, 0, "拨弦古钢琴        "),
            new MidiProgram(MidiSystem.GS, false, 7, 24, 0, "拨弦古钢琴       "),
            new MidiProgram(MidiSystem.GS, false, 7, 32, 0, "拨弦古钢琴   "),
            new MidiProgram(MidiSystem.GS, false, 8, 0, 0, "击弦古钢琴"),
            new MidiProgram(MidiSystem.GS, false, 8, 8, 0, "Comp Clav"),
            new MidiProgram(MidiSystem.GS, false, 8, 16, 0, "Reso Clav"),
            new MidiProgram(MidiSystem.GS, false, 8, 24, 0, "Clav o"),
            new MidiProgram(MidiSystem.GS, false, 8, 32, 0, "击弦古钢琴  "),
            new MidiProgram(MidiSystem.GS, false, 8, 33, 0, "JP8 Clav 1"),
            new MidiProgram(MidiSystem.GS, false, 8, 35, 0, "JP8 Clav 2"),
            new MidiProgram(MidiSystem.GS, false, 9, 0, 0, "钢片琴"),
            new MidiProgram(MidiSystem.GS, false, 9, 1, 0, "钢片琴 "),
            new MidiProgram(MidiSystem.GS, false, 10, 0, 0, "钟琴"),
            new MidiProgram(MidiSystem.GS, false, 11, 0, 0, "八音盒"),
            new MidiProgram(MidiSystem.GS, false, 12, 0, 0, "电颤琴"),
            new MidiProgram(MidiSystem.GS, false, 12, 1, 0, "Hard Vibe"),
            new MidiProgram(MidiSystem.GS, false, 12, 8, 0, "电颤琴  "),
            new MidiProgram(MidiSystem.GS, false, 12, 9, 0, "电颤琴"),
            new MidiProgram(MidiSystem.GS, false, 13, 0, 0, "马林巴"),
            new MidiProgram(MidiSystem.GS, false, 13, 8, 0, "马林巴 "),
            new MidiProgram(MidiSystem.GS, false, 13, 16, 0, "Barafon"),
            new MidiProgram(MidiSystem.GS, false, 13, 17, 0, "Barafon 2"),
            new MidiProgram(MidiSystem.GS, false, 13, 24, 0, "Log Drum"),
            new MidiProgram(MidiSystem.GS, false, 14, 0, 0, "木琴"),
            new MidiProgram(MidiSystem.GS, false, 15, 0, 0, "管钟"),
            new MidiProgram(MidiSystem.GS, false, 15, 8, 0, "教堂钟"),
            new MidiProgram(MidiSystem.GS, false, 15, 9, 0, "管钟 "),
            new MidiProgram(MidiSystem.GS, false, 16, 0, 0, "扬琴  "),
            new MidiProgram(MidiSystem.GS, false, 16, 1, 0, "Santur 2"),
            new MidiProgram(MidiSystem.GS, false, 16, 8, 0, "Cimbalom"),
            new MidiProgram(MidiSystem.GS, false, 16, 16, 0, "Zither 1"),
            new MidiProgram(MidiSystem.GS, false, 16, 17, 0, "Zither 2"),
            new MidiProgram(MidiSystem.GS, false, 16, 24, 0, "扬琴"),
            new MidiProgram(MidiSystem.GS, false, 17, 0, 0, "击杆风琴      "),
            new MidiProgram(MidiSystem.GS, false, 17, 1, 0, "击杆风琴       "),
            new MidiProgram(MidiSystem.GS, false, 17, 8, 0, "失调 Or.1"),
            new MidiProgram(MidiSystem.GS, false, 17, 9, 0, "击杆风琴        "),
            new MidiProgram(MidiSystem.GS, false, 17, 16, 0, "击杆风琴 "),
            new MidiProgram(MidiSystem.GS, false, 17, 17, 0, "打击式风琴 "),
            new MidiProgram(MidiSystem.GS, false, 17, 18, 0, "摇滚风琴 "),
            new MidiProgram(MidiSystem.GS, false, 17, 19, 0, "Farf Organ"),
            new MidiProgram(MidiSystem.GS, false, 17, 24, 0, "奶酪风琴"),
            new MidiProgram(MidiSystem.GS, false, 17, 25, 0, "D-50 风琴"),
            new MidiProgram(MidiSystem.GS, false, 17, 26, 0, "JUNO Organ"),
            new MidiProgram(MidiSystem.GS, false, 17, 27, 0, "Hybrid Organ"),
            new MidiProgram(MidiSystem.GS, false, 17, 28, 0, "VS Organ"),
            new MidiProgram(MidiSystem.GS, false, 17, 29, 0, "Digi Church"),
            new MidiProgram(MidiSystem.GS, false, 17, 32, 0, "教堂风琴      "),
            new MidiProgram(MidiSystem.GS, false, 17, 33, 0, "Even Bar"),
            new MidiProgram(MidiSystem.GS, false, 17, 40, 0, "低音风琴"),
            new MidiProgram(MidiSystem.GS, false, 17, 48, 0, "5号风琴"),
            new MidiProgram(MidiSystem.GS, false, 18, 0, 0, "打击式风琴    "),
            new MidiProgram(MidiSystem.GS, false, 18, 1, 0, "打击式风琴     "),
            new MidiProgram(MidiSystem.GS, false, 18, 2, 0, "电风琴 16+2"),
            new MidiProgram(MidiSystem.GS, false, 18, 8, 0, "打击式风琴  "),
            new MidiProgram(MidiSystem.GS, false, 18, 9, 0, "八度风琴"),
            new MidiProgram(MidiSystem.GS, false, 18, 32, 0, "簧风琴 "),
            new MidiProgram(MidiSystem.GS, false, 19, 0, 0, "摇滚风琴    "),
            new MidiProgram(MidiSystem.GS, false, 19, 8, 0, "旋转式风琴"),
            new MidiProgram(MidiSystem.GS, false, 19, 16, 0, "旋转式风琴 S"),
            new MidiProgram(MidiSystem.GS, false, 19, 17, 0, "摇滚风琴  "),
            new MidiProgram(MidiSystem.GS, false, 19, 18, 0, "摇滚风琴   "),
            new MidiProgram(MidiSystem.GS, false, 19, 24, 0, "旋转式风琴 F"),
            new MidiProgram(MidiSystem.GS, false, 20, 0, 0, "教堂风琴 "),
            new MidiProgram(MidiSystem.GS, false, 20, 8, 0, "教堂风琴  "),
            new MidiProgram(MidiSystem.GS, false, 20, 16, 0, "教堂风琴   "),
            new MidiProgram(MidiSystem.GS, false, 20, 24, 0, "风笛"),
            new MidiProgram(MidiSystem.GS, false, 20, 32, 0, "Tremolo Flute"),
            new MidiProgram(MidiSystem.GS, false, 20, 33, 0, "Theater Org."),
            new MidiProgram(MidiSystem.GS, false, 21, 0, 0, "簧风琴"),
            new MidiProgram(MidiSystem.GS, false, 21, 8, 0, "风琴类"),
            new MidiProgram(MidiSystem.GS, false, 22, 0, 0, "手风琴"),
            new MidiProgram(MidiSystem.GS, false, 22, 8, 0, "手风琴 "),
            new MidiProgram(MidiSystem.GS, false, 22, 9, 0, "Distorted Accord"),
            new MidiProgram(MidiSystem.GS, false, 22, 16, 0, "Chorused Accord"),
            new MidiProgram(MidiSystem.GS, false, 22, 24, 0, "Hard Accord"),
            new MidiProgram(MidiSystem.GS, false, 22, 25, 0, "Soft Accord"),
            new MidiProgram(MidiSystem.GS, false, 23, 0, 0, "口琴"),
            new MidiProgram(MidiSystem.GS, false, 23, 1, 0, "口琴 "),
            new MidiProgram(MidiSystem.GS, false, 24, 0, 0, "探戈手风琴   "),
            new MidiProgram(MidiSystem.GS, false, 24, 8, 0, "探戈手风琴 "),
            new MidiProgram(MidiSystem.GS, false, 24, 16, 0, "探戈手风琴  "),
            new MidiProgram(MidiSystem.GS, false, 25, 0, 0, "尼龙弦木吉他"),
            new MidiProgram(MidiSystem.GS, false, 25, 8, 0, "尼龙弦木吉他    "),
            new MidiProgram(MidiSystem.GS, false, 25, 16, 0, "尼龙弦木吉他  "),
            new MidiProgram(MidiSystem.GS, false, 25, 24, 0, "Velo Harmonics"),
            new MidiProgram(MidiSystem.GS, false, 25, 32, 0, "尼龙弦木吉他 "),
            new MidiProgram(MidiSystem.GS, false, 25, 40, 0, "Lequint Guitar."),
            new MidiProgram(MidiSystem.GS, false, 26, 0, 0, "钢弦木吉他"),
            new MidiProgram(MidiSystem.GS, false, 26, 8, 0, "钢弦木吉他  "),
            new MidiProgram(MidiSystem.GS, false, 26, 9, 0, "Nylon + Steel"),
            new MidiProgram(MidiSystem.GS, false, 26, 16, 0, "曼陀林琴"),
            new MidiProgram(MidiSystem.GS, false, 26, 17, 0, "曼陀林琴 2"),
            new MidiProgram(MidiSystem.GS, false, 26, 18, 0, "曼陀林琴 3"),
            new MidiProgram(MidiSystem.GS, false, 26, 32, 0, "钢弦木吉他 "),
            new MidiProgram(MidiSystem.GS, false, 27, 0, 0, "爵士电吉他"),
            new MidiProgram(MidiSystem.GS, false, 27, 1, 0, "Mellow Guitar"),
            new MidiProgram(MidiSystem.GS, false, 27, 8, 0, "爵士电吉他  "),
            new MidiProgram(MidiSystem.GS, false, 28, 0, 0, "清音电吉他"),
            new MidiProgram(MidiSystem.GS, false, 28, 1, 0, "Clean Half"),
            new MidiProgram(MidiSystem.GS, false, 28, 2, 0, "Open Hard 1"),
            new MidiProgram(MidiSystem.GS, false, 28, 3, 0, "Open Hard 2"),
            new MidiProgram(MidiSystem.GS, false, 28, 4, 0, "JC Clean Guitar."),
            new MidiProgram(MidiSystem.GS, false, 28, 8, 0, "合唱+吉他"),
            new MidiProgram(MidiSystem.GS, false, 28, 9, 0, "JC Chorus Guitar"),
            new MidiProgram(MidiSystem.GS, false, 28, 16, 0, "TC Front Pick"),
            new MidiProgram(MidiSystem.GS, false, 28, 17, 0, "TC Rear Pick"),
            new MidiProgram(MidiSystem.GS, false, 28, 18, 0, "TC Clean ff"),
            new MidiProgram(MidiSystem.GS, false, 28, 19, 0, "TC Clean 2 :"),
            new MidiProgram(MidiSystem.GS, false, 29, 0, 0, "闷音电吉他"),
            new MidiProgram(MidiSystem.GS, false, 29, 1, 0, "失真效果吉他      "),
            new MidiProgram(MidiSystem.GS, false, 29, 2, 0, "闷音电吉他  "),
            new MidiProgram(MidiSystem.GS, false, 29, 8, 0, "闷音电吉他   "),
            new MidiProgram(MidiSystem.GS, false, 29, 16, 0, "放克吉他 2"),
            new MidiProgram(MidiSystem.GS, false, 30, 0, 0, "驱动效果吉他"),
            new MidiProgram(MidiSystem.GS, false, 30, 1, 0, "驱动效果吉他  "),
            new MidiProgram(MidiSystem.GS, false, 30, 2, 0, "驱动效果吉他   "),
            new MidiProgram(MidiSystem.GS, false, 30, 3, 0, "More Drive"),
            new MidiProgram(MidiSystem.GS, false, 30, 8, 0, "LP Over Drive Guitar"),
            new MidiProgram(MidiSystem.GS, false, 30, 9, 0, "LP Over Drive :"),
            new MidiProgram(MidiSystem.GS, false, 31, 0, 0, "失真效果吉他"),
            new MidiProgram(MidiSystem.GS, false, 31, 1, 0, "失真效果吉他  "),
            new MidiProgram(MidiSystem.GS, false, 31, 2, 0, "Dazed Guitar"),
            new MidiProgram(MidiSystem.GS, false, 31, 3, 0, "Distortion :"),
            new MidiProgram(MidiSystem.GS, false, 31, 4, 0, "Distortion Fast :"),
            new MidiProgram(MidiSystem.GS, false, 31, 8, 0, "失真效果吉他       "),
            new MidiProgram(MidiSystem.GS, false, 31, 9, 0, "失真效果吉他        "),
            new MidiProgram(MidiSystem.GS, false, 31, 16, 0, "动力吉他"),
            new MidiProgram(MidiSystem.GS, false, 31, 17, 0, "动力吉他 2"),
            new MidiProgram(MidiSystem.GS, false, 31, 18, 0, "5th Distortion Chord"),
            new MidiProgram(MidiSystem.GS, false, 31, 24, 0, "Rock Rhythm"),
            new MidiProgram(MidiSystem.GS, false, 31, 25, 0, "Rock Rhythm 2"),
            new MidiProgram(MidiSystem.GS, false, 32, 0, 0, "吉他泛音"),
            new MidiProgram(MidiSystem.GS, false, 32, 8, 0, "失真效果吉他       "),
            new MidiProgram(MidiSystem.GS, false, 32, 9, 0, "失真效果吉他        "),
            new MidiProgram(MidiSystem.GS, false, 32, 16, 0, "吉他泛音"),
            new MidiProgram(MidiSystem.GS, false, 32, 24, 0, "电贝司泛音"),
            new MidiProgram(MidiSystem.GS, false, 33, 0, 0, "原声贝司"),
            new MidiProgram(MidiSystem.GS, false, 33, 1, 0, "Rockabilly"),
            new MidiProgram(MidiSystem.GS, false, 33, 8, 0, "Wild Acoustic Bass"),
            new MidiProgram(MidiSystem.GS, false, 33, 16, 0, "Bass + OHH"),
            new MidiProgram(MidiSystem.GS, false, 34, 0, 0, "电贝司（指弹） "),
            new MidiProgram(MidiSystem.GS, false, 34, 1, 0, "电贝司（指弹）  "),
            new MidiProgram(MidiSystem.GS, false, 34, 2, 0, "爵士乐贝司"),
            new MidiProgram(MidiSystem.GS, false, 34, 3, 0, "爵士乐贝司 2"),
            new MidiProgram(MidiSystem.GS, false, 34, 4, 0, "摇滚贝司"),
            new MidiProgram(MidiSystem.GS, false, 34, 8, 0, "Chorus Jazz Bass"),
            new MidiProgram(MidiSystem.GS, false, 34, 16, 0, "电贝司（指弹）   "),
            new MidiProgram(MidiSystem.GS, false, 35, 0, 0, "电贝司（拨片）  "),
            new MidiProgram(MidiSystem.GS, false, 35, 1, 0, "电贝司（拨片）   "),
            new MidiProgram(MidiSystem.GS, false, 35, 2, 0, "电贝司（拨片）    "),
            new MidiProgram(MidiSystem.GS, false, 35, 3, 0, "电贝司（拨片）     "),
            new MidiProgram(MidiSystem.GS, false, 35, 8, 0, "电贝司（拨片）"),
            new MidiProgram(MidiSystem.GS, false, 35, 16, 0, "电贝司（拨片）      "),
            new MidiProgram(MidiSystem.GS, false, 36, 0, 0, "无品贝司"),
            new MidiProgram(MidiSystem.GS, false, 36, 1, 0, "无品贝司 "),
            new MidiProgram(MidiSystem.GS, false, 36, 2, 0, "无品贝司  "),
            new MidiProgram(MidiSystem.GS, false, 36, 3, 0, "无品贝司   "),
            new MidiProgram(MidiSystem.GS, false, 36, 4, 0, "合成无品贝司"),
            new MidiProgram(MidiSystem.GS, false, 36, 5, 0, "Mr. Smooth"),
            new MidiProgram(MidiSystem.GS, false, 36, 8, 0, "无品贝司    "),
            new MidiProgram(MidiSystem.GS, false, 37, 0, 0, "击弦贝司 1"),
            new MidiProgram(MidiSystem.GS, false, 37, 1, 0, "Slap Pop"),
            new MidiProgram(MidiSystem.GS, false, 37, 8, 0, "Reso Slap"),
            new MidiProgram(MidiSystem.GS, false, 37, 9, 0, "Unison Slap"),
            new MidiProgram(MidiSystem.GS, false, 38, 0, 0, "击弦贝司 2"),
            new MidiProgram(MidiSystem.GS, false, 38, 8, 0, "FM Slap"),
            new MidiProgram(MidiSystem.GS, false, 39, 0, 0, "合成贝司 1"),
            new MidiProgram(MidiSystem.GS, false, 39, 1, 0, "合成贝司 1 "),
            new MidiProgram(MidiSystem.GS, false, 39, 2, 0, "CS Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 3, 0, "JP-4 Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 4, 0, "JP-8 Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 5, 0, "P5 Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 6, 0, "JPMG Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 8, 0, "合成贝司 1  "),
            new MidiProgram(MidiSystem.GS, false, 39, 9, 0, "TB303 Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 10, 0, "Tekno Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 11, 0, "TB303 Bass 2"),
            new MidiProgram(MidiSystem.GS, false, 39, 12, 0, "Kicked TB303"),
            new MidiProgram(MidiSystem.GS, false, 39, 13, 0, "TB303 Saw Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 14, 0, "橡胶303贝斯"),
            new MidiProgram(MidiSystem.GS, false, 39, 15, 0, "Reso 303 Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 16, 0, "Reso SH Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 17, 0, "TB303 Square Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 18, 0, "TB303 Distorted Bass"),
            new MidiProgram(MidiSystem.GS, false, 39, 24, 0, "Arpeggio Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 0, 0, "合成贝司 2"),
            new MidiProgram(MidiSystem.GS, false, 40, 1, 0, "合成贝司 2 "),
            new MidiProgram(MidiSystem.GS, false, 40, 2, 0, "合成贝司 2    "),
            new MidiProgram(MidiSystem.GS, false, 40, 3, 0, "Sequenced Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 4, 0, "MG Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 5, 0, "MG Octave Bass 1"),
            new MidiProgram(MidiSystem.GS, false, 40, 6, 0, "MG Octave Bass 2"),
            new MidiProgram(MidiSystem.GS, false, 40, 7, 0, "MG Blip Bs :"),
            new MidiProgram(MidiSystem.GS, false, 40, 8, 0, "合成贝司 2  "),
            new MidiProgram(MidiSystem.GS, false, 40, 9, 0, "Dry Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 10, 0, "X Wire Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 11, 0, "Wire String Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 12, 0, "Blip Bass :"),
            new MidiProgram(MidiSystem.GS, false, 40, 13, 0, "橡胶贝斯 1"),
            new MidiProgram(MidiSystem.GS, false, 40, 16, 0, "橡胶贝斯"),
            new MidiProgram(MidiSystem.GS, false, 40, 17, 0, "SH101 Bass 1"),
            new MidiProgram(MidiSystem.GS, false, 40, 18, 0, "SH101 Bass 2"),
            new MidiProgram(MidiSystem.GS, false, 40, 19, 0, "Smooth Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 20, 0, "SH101 Bass 3"),
            new MidiProgram(MidiSystem.GS, false, 40, 21, 0, "Spike Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 22, 0, "House Bass :"),
            new MidiProgram(MidiSystem.GS, false, 40, 23, 0, "KG Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 24, 0, "Sync Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 25, 0, "MG 5th Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 26, 0, "RND Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 27, 0, "Wow MG Bass"),
            new MidiProgram(MidiSystem.GS, false, 40, 28, 0, "Bubble Bass"),
            new MidiProgram(MidiSystem.GS, false, 41, 0, 0, "小提琴"),
            new MidiProgram(MidiSystem.GS, false, 41, 1, 0, "Violin Atk :"),
            new MidiProgram(MidiSystem.GS, false, 41, 8, 0, "慢调小提琴"),
            new MidiProgram(MidiSystem.GS, false, 42, 0, 0, "中提琴"),
            new MidiProgram(MidiSystem.GS, false, 42, 1, 0, "Viola Atk :"),
            new MidiProgram(MidiSystem.GS, false, 43, 0, 0, "大提琴"),
            new MidiProgram(MidiSystem.GS, false, 43, 1, 0, "Cello Atk :"),
            new MidiProgram(MidiSystem.GS, false, 44, 0, 0, "低音大提琴"),
            new MidiProgram(MidiSystem.GS, false, 45, 0, 0, "弦乐群颤音 "),
            new MidiProgram(MidiSystem.GS, false, 45, 8, 0, "Slow Tremolo"),
            new MidiProgram(MidiSystem.GS, false, 45, 9, 0, "Suspense Strings"),
            new MidiProgram(MidiSystem.GS, false, 46, 0, 0, "弦乐群拨弦"),
            new MidiProgram(MidiSystem.GS, false, 46, 1, 0, "Vcs & Cbs Pizzicato"),
            new MidiProgram(MidiSystem.GS, false, 46, 2, 0, "Chamber Pizzicato"),
            new MidiProgram(MidiSystem.GS, false, 46, 3, 0, "St. Pizzicato"),
            new MidiProgram(MidiSystem.GS, false, 46, 8, 0, "Solo Pizzicato"),
            new MidiProgram(MidiSystem.GS, false, 46, 16, 0, "Solo Spic"),
            new MidiProgram(MidiSystem.GS, false, 47, 0, 0, "竖琴"),
            new MidiProgram(MidiSystem.GS, false, 47, 16, 0, "Synth Harp"),
            new MidiProgram(MidiSystem.GS, false, 48, 0, 0, "定音鼓"),
            new MidiProgram(MidiSystem.GS, false, 49, 0, 0, "弦乐类"),
            new MidiProgram(MidiSystem.GS, false, 49, 1, 0, "慢调弦乐   "),
            new MidiProgram(MidiSystem.GS, false, 49, 2, 0, "Chamber Strings :"),
            new MidiProgram(MidiSystem.GS, false, 49, 3, 0, "弦乐合奏          "),
            new MidiProgram(MidiSystem.GS, false, 49, 8, 0, "管弦乐"),
            new MidiProgram(MidiSystem.GS, false, 49, 9, 0, "管弦乐 2"),
            new MidiProgram(MidiSystem.GS, false, 49, 10, 0, "Tremolo Orchestra"),
            new MidiProgram(MidiSystem.GS, false, 49, 11, 0, "Choir Strings"),
            new MidiProgram(MidiSystem.GS, false, 49, 12, 0, "Strings + Horn"),
            new MidiProgram(MidiSystem.GS, false, 49, 16, 0, "弦乐合奏         "),
            new MidiProgram(MidiSystem.GS, false, 49, 24, 0, "Velo Strings"),
            new MidiProgram(MidiSystem.GS, false, 49, 32, 0, "Octave Strings 1"),
            new MidiProgram(MidiSystem.GS, false, 49, 33, 0, "Octave Strings 2"),
            new MidiProgram(MidiSystem.GS, false, 50, 0, 0, "慢调弦乐"),
            new MidiProgram(MidiSystem.GS, false, 50, 1, 0, "慢调弦乐 "),
            new MidiProgram(MidiSystem.GS, false, 50, 8, 0, "Legato Strings"),
            new MidiProgram(MidiSystem.GS, false, 50, 9, 0, "Warm Strings"),
            new MidiProgram(MidiSystem.GS, false, 50, 10, 0, "St. Slow Strings"),
            new MidiProgram(MidiSystem.GS, false, 51, 0, 0, "合成弦乐 1  "),
            new MidiProgram(MidiSystem.GS, false, 51, 1, 0, "合成弦乐 1    "),
            new MidiProgram(MidiSystem.GS, false, 51, 2, 0, "Stack Strings"),
            new MidiProgram(MidiSystem.GS, false, 51, 3, 0, "JP Strings"),
            new MidiProgram(MidiSystem.GS, false, 51, 8, 0, "合成弦乐 1 "),
            new MidiProgram(MidiSystem.GS, false, 51, 9, 0, "合成弦乐 2 "),
            new MidiProgram(MidiSystem.GS, false, 51, 16, 0, "High Strings"),
            new MidiProgram(MidiSystem.GS, false, 51, 17, 0, "Hybrid Strings"),
            new MidiProgram(MidiSystem.GS, false, 51, 24, 0, "Tron Strings"),
            new MidiProgram(MidiSystem.GS, false, 51, 25, 0, "Noise Strings"),
            new MidiProgram(MidiSystem.GS, false, 52, 0, 0, "合成弦乐 2  "),
            new MidiProgram(MidiSystem.GS, false, 52, 1, 0, "合成弦乐 2   "),
            new MidiProgram(MidiSystem.GS, false, 52, 2, 0, "JUNO Strings"),
            new MidiProgram(MidiSystem.GS, false, 52, 8, 0, "Air Strings"),
            new MidiProgram(MidiSystem.GS, false, 53, 0, 0, "合唱“啊”音"),
            new MidiProgram(MidiSystem.GS, false, 53, 8, 0, "合唱“啊”音   "),
            new MidiProgram(MidiSystem.GS, false, 53, 9, 0, "合唱“啊”音    "),
            new MidiProgram(MidiSystem.GS, false, 53, 10, 0, "Church Choir"),
            new MidiProgram(MidiSystem.GS, false, 53, 16, 0, "Choir Hahs"),
            new MidiProgram(MidiSystem.GS, false, 53, 24, 0, "Chorus Lahs"),
            new MidiProgram(MidiSystem.GS, false, 53, 32, 0, "合唱“啊”音  "),
            new MidiProgram(MidiSystem.GS, false, 53, 33, 0, "Male Aah + String"),
            new MidiProgram(MidiSystem.GS, false, 54, 0, 0, "人声“嘟”音"),
            new MidiProgram(MidiSystem.GS, false, 54, 8, 0, "人声“Dahs”"),
            new MidiProgram(MidiSystem.GS, false, 55, 0, 0, "合成人声"),
            new MidiProgram(MidiSystem.GS, false, 55, 8, 0, "合成人声"),
            new MidiProgram(MidiSystem.GS, false, 55, 9, 0, "Silent Night"),
            new MidiProgram(MidiSystem.GS, false, 55, 16, 0, "VP330 Choir"),
            new MidiProgram(MidiSystem.GS, false, 55, 17, 0, "Vinyl Choir"),
            new MidiProgram(MidiSystem.GS, false, 56, 0, 0, "管弦乐敲击齐奏"),
            new MidiProgram(MidiSystem.GS, false, 56, 8, 0, "Impact Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 9, 0, "Philly Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 10, 0, "Double Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 11, 0, "Percussive Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 12, 0, "Shock Wave"),
            new MidiProgram(MidiSystem.GS, false, 56, 16, 0, "Lo Fi Rave"),
            new MidiProgram(MidiSystem.GS, false, 56, 17, 0, "Techno Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 18, 0, "Dist. Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 19, 0, "Bam Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 20, 0, "Bit Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 21, 0, "Bim Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 22, 0, "Technorg Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 23, 0, "Rave Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 24, 0, "Strings Hit"),
            new MidiProgram(MidiSystem.GS, false, 56, 25, 0, "Stack Hit"),
            new MidiProgram(MidiSystem.GS, false, 57, 0, 0, "小号"),
            new MidiProgram(MidiSystem.GS, false, 57, 1, 0, "小号 "),
            new MidiProgram(MidiSystem.GS, false, 57, 2, 0, "Trumpet :"),
            new MidiProgram(MidiSystem.GS, false, 57, 8, 0, "Flugel Horn"),
            new MidiProgram(MidiSystem.GS, false, 57, 16, 0, "4th Trumpets"),
            new MidiProgram(MidiSystem.GS, false, 57, 24, 0, "亮音小号"),
            new MidiProgram(MidiSystem.GS, false, 57, 25, 0, "Warm Trumpet"),
            new MidiProgram(MidiSystem.GS, false, 57, 32, 0, "合成小号"),
            new MidiProgram(MidiSystem.GS, false, 58, 0, 0, "长号"),
            new MidiProgram(MidiSystem.GS, false, 58, 1, 0, "长号 "),
            new MidiProgram(MidiSystem.GS, false, 58, 2, 0, "Twin bones"),
            new MidiProgram(MidiSystem.GS, false, 58, 8, 0, "低音长号"),
            new MidiProgram(MidiSystem.GS, false, 59, 0, 0, "大号"),
            new MidiProgram(MidiSystem.GS, false, 59, 1, 0, "大号 "),
            new MidiProgram(MidiSystem.GS, false, 60, 0, 0, "弱音小号"),
            new MidiProgram(MidiSystem.GS, false, 60, 8, 0, "Muted Horns"),
            new MidiProgram(MidiSystem.GS, false, 61, 0, 0, "圆号"),
            new MidiProgram(MidiSystem.GS, false, 61, 1, 0, "圆号  "),
            new MidiProgram(MidiSystem.GS, false, 61, 2, 0, "Horn + Orch"),
            new MidiProgram(MidiSystem.GS, false, 61, 3, 0, "圆号   "),
            new MidiProgram(MidiSystem.GS, false, 61, 8, 0, "French Horn Solo"),
            new MidiProgram(MidiSystem.GS, false, 61, 9, 0, "Dual Horns"),
            new MidiProgram(MidiSystem.GS, false, 61, 16, 0, "Horn Orch"),
            new MidiProgram(MidiSystem.GS, false, 61, 24, 0, "French Horn Rip"),
            new MidiProgram(MidiSystem.GS, false, 62, 0, 0, "铜管组"),
            new MidiProgram(MidiSystem.GS, false, 62, 1, 0, "Brass ff"),
            new MidiProgram(MidiSystem.GS, false, 62, 2, 0, "Bones Section"),
            new MidiProgram(MidiSystem.GS, false, 62, 8, 0, "铜管组 "),
            new MidiProgram(MidiSystem.GS, false, 62, 9, 0, "铜管组  "),
            new MidiProgram(MidiSystem.GS, false, 62, 10, 0, "Brass SFZ"),
            new MidiProgram(MidiSystem.GS, false, 62, 16, 0, "Brass Fall"),
            new MidiProgram(MidiSystem.GS, false, 62, 17, 0, "Trumpet Fall"),
            new MidiProgram(MidiSystem.GS, false, 62, 24, 0, "Octave Brass"),
            new MidiProgram(MidiSystem.GS, false, 62, 25, 0, "Brass + Reed"),
            new MidiProgram(MidiSystem.GS, false, 63, 0, 0, "合成铜管 1"),
            new MidiProgram(MidiSystem.GS, false, 63, 1, 0, "Poly Brass"),
            new MidiProgram(MidiSystem.GS, false, 63, 2, 0, "Stack Brass"),
            new MidiProgram(MidiSystem.GS, false, 63, 3, 0, "SH-5 Brass"),
            new MidiProgram(MidiSystem.GS, false, 63, 4, 0, "MKS Brass"),
            new MidiProgram(MidiSystem.GS, false, 63, 8, 0, "合成铜管 1 "),
            new MidiProgram(MidiSystem.GS, false, 63, 9, 0, "Quack Brass"),
            new MidiProgram(MidiSystem.GS, false, 63, 16, 0, "合成铜管 1  "),
            new MidiProgram(MidiSystem.GS, false, 63, 17, 0, "Hybrid Brass"),
            new MidiProgram(MidiSystem.GS, false, 64, 0, 0, "合成铜管 2"),
            new MidiProgram(MidiSystem.GS, false, 64, 1, 0, "Soft Brass"),
            new MidiProgram(MidiSystem.GS, false, 64, 2, 0, "Warm Brass"),
            new MidiProgram(MidiSystem.GS, false, 64, 8, 0, "合成铜管 2 "),
            new MidiProgram(MidiSystem.GS, false, 64, 9, 0, "OB Brass"),
            new MidiProgram(MidiSystem.GS, false, 64, 10, 0, "Reso Brass"),
            new MidiProgram(MidiSystem.GS, false, 64, 16, 0, "合成铜管 2  "),
            new MidiProgram(MidiSystem.GS, false, 64, 17, 0, "Velo Brass 2"),
            new MidiProgram(MidiSystem.GS, false, 65, 0, 0, "高音萨克斯"),
            new MidiProgram(MidiSystem.GS, false, 65, 8, 0, "Soprano Exp."),
            new MidiProgram(MidiSystem.GS, false, 66, 0, 0, "次中音萨克斯"),
            new MidiProgram(MidiSystem.GS, false, 66, 8, 0, "Hyper Alto"),
            new MidiProgram(MidiSystem.GS, false, 66, 9, 0, "Grow Sax"),
            new MidiProgram(MidiSystem.GS, false, 66, 16, 0, "中音萨克斯 + 小号"),
            new MidiProgram(MidiSystem.GS, false, 67, 0, 0, "中音萨克斯"),
            new MidiProgram(MidiSystem.GS, false, 67, 1, 0, "Tenor Sax :"),
            new MidiProgram(MidiSystem.GS, false, 67, 8, 0, "Breathy Tenor"),
            new MidiProgram(MidiSystem.GS, false, 67, 9, 0, "St. Tenor Sax"),
            new MidiProgram(MidiSystem.GS, false, 68, 0, 0, "低音萨克斯"),
            new MidiProgram(MidiSystem.GS, false, 68, 1, 0, "Baritone Sax :"),
            new MidiProgram(MidiSystem.GS, false, 69, 0, 0, "双簧管"),
            new MidiProgram(MidiSystem.GS, false, 69, 8, 0, "Oboe Exp."),
            new MidiProgram(MidiSystem.GS, false, 69, 16, 0, "Multi Reed"),
            new MidiProgram(MidiSystem.GS, false, 70, 0, 0, "英国管"),
            new MidiProgram(MidiSystem.GS, false, 71, 0, 0, "巴松管"),
            new MidiProgram(MidiSystem.GS, false, 72, 0, 0, "单簧管"),
            new MidiProgram(MidiSystem.GS, false, 72, 8, 0, "单簧管 "),
            new MidiProgram(MidiSystem.GS, false, 72, 16, 0, "Multi Wind"),
            new MidiProgram(MidiSystem.GS, false, 73, 0, 0, "短笛"),
            new MidiProgram(MidiSystem.GS, false, 73, 1, 0, "Piccolo :"),
            new MidiProgram(MidiSystem.GS, false, 73, 8, 0, "Nay"),
            new MidiProgram(MidiSystem.GS, false, 73, 9, 0, "Nay Tremolo"),
            new MidiProgram(MidiSystem.GS, false, 73, 16, 0, "短笛 "),
            new MidiProgram(MidiSystem.GS, false, 74, 0, 0, "长笛"),
            new MidiProgram(MidiSystem.GS, false, 74, 1, 0, "长笛  "),
            new MidiProgram(MidiSystem.GS, false, 74, 2, 0, "Flute Exp."),
            new MidiProgram(MidiSystem.GS, false, 74, 3, 0, "Flute Travelso"),
            new MidiProgram(MidiSystem.GS, false, 74, 8, 0, "长笛 "),
            new MidiProgram(MidiSystem.GS, false, 74, 16, 0, "Tron Flute"),
            new MidiProgram(MidiSystem.GS, false, 75, 0, 0, "竖笛"),
            new MidiProgram(MidiSystem.GS, false, 76, 0, 0, "排箫"),
            new MidiProgram(MidiSystem.GS, false, 76, 8, 0, "Kawala"),
            new MidiProgram(MidiSystem.GS, false, 76, 16, 0, "Zampona"),
            new MidiProgram(MidiSystem.GS, false, 76, 17, 0, "Zampona Atk"),
            new MidiProgram(MidiSystem.GS, false, 77, 0, 0, "吹瓶口"),
            new MidiProgram(MidiSystem.GS, false, 78, 0, 0, "尺八"),
            new MidiProgram(MidiSystem.GS, false, 78, 1, 0, "Shakuhachi :"),
            new MidiProgram(MidiSystem.GS, false, 79, 0, 0, "口哨声"),
            new MidiProgram(MidiSystem.GS, false, 79, 1, 0, "口哨声 "),
            new MidiProgram(MidiSystem.GS, false, 80, 0, 0, "陶笛"),
            new MidiProgram(MidiSystem.GS, false, 81, 0, 0, "主音1（方波）"),
            new MidiProgram(MidiSystem.GS, false, 81, 1, 0, "方波"),
            new MidiProgram(MidiSystem.GS, false, 81, 2, 0, "Hollow Mini"),
            new MidiProgram(MidiSystem.GS, false, 81, 3, 0, "Mellow FM"),
            new MidiProgram(MidiSystem.GS, false, 81, 4, 0, "CC Solo"),
            new MidiProgram(MidiSystem.GS, false, 81, 5, 0, "Shmoog"),
            new MidiProgram(MidiSystem.GS, false, 81, 6, 0, "LM方波"),
            new MidiProgram(MidiSystem.GS, false, 81, 8, 0, "正弦波"),
            new MidiProgram(MidiSystem.GS, false, 81, 9, 0, "正弦主音"),
            new MidiProgram(MidiSystem.GS, false, 81, 10, 0, "KG Lead"),
            new MidiProgram(MidiSystem.GS, false, 81, 16, 0, "P5 Square"),
            new MidiProgram(MidiSystem.GS, false, 81, 17, 0, "OB Square"),
            new MidiProgram(MidiSystem.GS, false, 81, 18, 0, "JP-8 Square"),
            new MidiProgram(MidiSystem.GS, false, 81, 24, 0, "Pulse Lead"),
            new MidiProgram(MidiSystem.GS, false, 81, 25, 0, "JP8 Pulse Lead 1"),
            new MidiProgram(MidiSystem.GS, false, 81, 26, 0, "JP8 Pulse Lead 2"),
            new MidiProgram(MidiSystem.GS, false, 81, 27, 0, "MG Resonant Pulse"),
            new MidiProgram(MidiSystem.GS, false, 82, 0, 0, "主音2（锯齿波）"),
            new MidiProgram(MidiSystem.GS, false, 82, 1, 0, "锯齿波"),
            new MidiProgram(MidiSystem.GS, false, 82, 2, 0, "Pulse Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 3, 0, "Feline GR"),
            new MidiProgram(MidiSystem.GS, false, 82, 4, 0, "Big Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 5, 0, "Velo Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 6, 0, "GR-300"),
            new MidiProgram(MidiSystem.GS, false, 82, 7, 0, "LA Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 8, 0, "医生独奏"),
            new MidiProgram(MidiSystem.GS, false, 82, 9, 0, "Fat Saw Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 11, 0, "D-50 Fat Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 16, 0, "Waspy Synth"),
            new MidiProgram(MidiSystem.GS, false, 82, 17, 0, "PM Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 18, 0, "CS Saw Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 24, 0, "MG Saw 1"),
            new MidiProgram(MidiSystem.GS, false, 82, 25, 0, "MG Saw 2"),
            new MidiProgram(MidiSystem.GS, false, 82, 26, 0, "OB Saw 1"),
            new MidiProgram(MidiSystem.GS, false, 82, 27, 0, "OB Saw 2"),
            new MidiProgram(MidiSystem.GS, false, 82, 28, 0, "D-50 Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 29, 0, "SH-101 Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 30, 0, "CS Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 31, 0, "MG Saw Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 32, 0, "OB Saw Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 33, 0, "P5 Saw Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 34, 0, "MG unison"),
            new MidiProgram(MidiSystem.GS, false, 82, 35, 0, "Octave Saw Lead"),
            new MidiProgram(MidiSystem.GS, false, 82, 40, 0, "Sequence Saw 1"),
            new MidiProgram(MidiSystem.GS, false, 82, 41, 0, "Sequence Saw 2"),
            new MidiProgram(MidiSystem.GS, false, 82, 42, 0, "Reso Saw"),
            new MidiProgram(MidiSystem.GS, false, 82, 43, 0, "Cheese Saw 1"),
            new MidiProgram(MidiSystem.GS, false, 82, 44, 0, "Cheese Saw 2"),
            new MidiProgram(MidiSystem.GS, false, 82, 45, 0, "Rhythmic Saw"),
            new MidiProgram(MidiSystem.GS, false, 83, 0, 0, "主音3（汽笛风琴）"),
            new MidiProgram(MidiSystem.GS, false, 83, 1, 0, "Vent Synth"),
            new MidiProgram(MidiSystem.GS, false, 83, 2, 0, "Pure Pan Lead"),
            new MidiProgram(MidiSystem.GS, false, 84, 0, 0, "主音4 （吹管）"),
            new MidiProgram(MidiSystem.GS, false, 84, 1, 0, "TB Lead"),
            new MidiProgram(MidiSystem.GS, false, 84, 8, 0, "Mad Lead"),
            new MidiProgram(MidiSystem.GS, false, 85, 0, 0, "主音5（吉他）"),
            new MidiProgram(MidiSystem.GS, false, 85, 8, 0, "Distorted Lead"),
            new MidiProgram(MidiSystem.GS, false, 85, 9, 0, "Acid Guitar1"),
            new MidiProgram(MidiSystem.GS, false, 85, 10, 0, "Acid Guitar2"),
            new MidiProgram(MidiSystem.GS, false, 85, 16, 0, "P5 Sync Lead"),
            new MidiProgram(MidiSystem.GS, false, 85, 17, 0, "Fat Sync Lead"),
            new MidiProgram(MidiSystem.GS, false, 85, 18, 0, "Rock Lead"),
            new MidiProgram(MidiSystem.GS, false, 85, 19, 0, "5th Deca Sync"),
            new MidiProgram(MidiSystem.GS, false, 85, 20, 0, "Dirty Sync"),
            new MidiProgram(MidiSystem.GS, false, 85, 24, 0, "JUNO Sub Osc"),
            new MidiProgram(MidiSystem.GS, false, 86, 0, 0, "主音6（人声）"),
            new MidiProgram(MidiSystem.GS, false, 86, 8, 0, "Vox Lead"),
            new MidiProgram(MidiSystem.GS, false, 86, 9, 0, "LFO Vox"),
            new MidiProgram(MidiSystem.GS, false, 87, 0, 0, "主音7（平行五度）"),
            new MidiProgram(MidiSystem.GS, false, 87, 1, 0, "Big Fives"),
            new MidiProgram(MidiSystem.GS, false, 87, 2, 0, "5th Lead"),
            new MidiProgram(MidiSystem.GS, false, 87, 3, 0, "5th Analog Clav"),
            new MidiProgram(MidiSystem.GS, false, 87, 8, 0, "4th Lead"),
            new MidiProgram(MidiSystem.GS, false, 88, 0, 0, "主音8（贝司&主音）"),
            new MidiProgram(MidiSystem.GS, false, 88, 1, 0, "Big & Raw"),
            new MidiProgram(MidiSystem.GS, false, 88, 2, 0, "Fat & Perky"),
            new MidiProgram(MidiSystem.GS, false, 88, 3, 0, "JUNO Rave"),
            new MidiProgram(MidiSystem.GS, false, 88, 4, 0, "JP8 Bass Lead 1"),
            new MidiProgram(MidiSystem.GS, false, 88, 5, 0, "JP8 Bass Lead 2"),
            new MidiProgram(MidiSystem.GS, false, 88, 6, 0, "SH-5 Bass Lead"),
            new MidiProgram(MidiSystem.GS, false, 89, 0, 0, "背景1（新时代）"),
            new MidiProgram(MidiSystem.GS, false, 89, 1, 0, "背景1（新时代） "),
            new MidiProgram(MidiSystem.GS, false, 89, 2, 0, "New Age Pad"),
            new MidiProgram(MidiSystem.GS, false, 89, 3, 0, "Bell Heaven"),
            new MidiProgram(MidiSystem.GS, false, 90, 0, 0, "背景2（暖音）"),
            new MidiProgram(MidiSystem.GS, false, 90, 1, 0, "Thick Pad"),
            new MidiProgram(MidiSystem.GS, false, 90, 2, 0, "Horn Pad"),
            new MidiProgram(MidiSystem.GS, false, 90, 3, 0, "Rotary String"),
            new MidiProgram(MidiSystem.GS, false, 90, 4, 0, "Soft Pad"),
            new MidiProgram(MidiSystem.GS, false, 90, 8, 0, "Octave Pad"),
            new MidiProgram(MidiSystem.GS, false, 90, 9, 0, "Stack Pad"),
            new MidiProgram(MidiSystem.GS, false, 91, 0, 0, "背景3（复合成）"),
            new MidiProgram(MidiSystem.GS, false, 91, 1, 0, "80's Polysynth"),
            new MidiProgram(MidiSystem.GS, false, 91, 2, 0, "背景3（复合成） "),
            new MidiProgram(MidiSystem.GS, false, 91, 3, 0, "Poly King"),
            new MidiProgram(MidiSystem.GS, false, 91, 8, 0, "Power Stack"),
            new MidiProgram(MidiSystem.GS, false, 91, 9, 0, "Octave Stack"),
            new MidiProgram(MidiSystem.GS, false, 91, 10, 0, "Resonant Stack"),
            new MidiProgram(MidiSystem.GS, false, 91, 11, 0, "Techno Stack"),
            new MidiProgram(MidiSystem.GS, false, 92, 0, 0, "背景4（合唱）"),
            new MidiProgram(MidiSystem.GS, false, 92, 1, 0, "Heaven II"),
            new MidiProgram(MidiSystem.GS, false, 92, 2, 0, "SC Heaven"),
            new MidiProgram(MidiSystem.GS, false, 92, 8, 0, "宇宙人声"),
            new MidiProgram(MidiSystem.GS, false, 92, 9, 0, "Auh Vox"),
            new MidiProgram(MidiSystem.GS, false, 92, 10, 0, "Auh Auh"),
            new MidiProgram(MidiSystem.GS, false, 92, 11, 0, "Vocoderman"),
            new MidiProgram(MidiSystem.GS, false, 93, 0, 0, "背景5（弓弦）"),
            new MidiProgram(MidiSystem.GS, false, 93, 1, 0, "Soft Bell Pad"),
            new MidiProgram(MidiSystem.GS, false, 93, 2, 0, "JP8 Square Pad"),
            new MidiProgram(MidiSystem.GS, false, 93, 3, 0, "7th Bell Pad"),
            new MidiProgram(MidiSystem.GS, false, 94, 0, 0, "背景6（金属）"),
            new MidiProgram(MidiSystem.GS, false, 94, 1, 0, "Tine Pad"),
            new MidiProgram(MidiSystem.GS, false, 94, 2, 0, "Panner Pad"),
            new MidiProgram(MidiSystem.GS, false, 95, 0, 0, "背景7（光环）"),
            new MidiProgram(MidiSystem.GS, false, 95, 1, 0, "Vox Pad"),
            new MidiProgram(MidiSystem.GS, false, 95, 2, 0, "Vox Sweep"),
            new MidiProgram(MidiSystem.GS, false, 95, 8, 0, "Horror Pad"),
            new MidiProgram(MidiSystem.GS, false, 96, 0, 0, "背景8（扫弦）"),
            new MidiProgram(MidiSystem.GS, false, 96, 1, 0, "Polar Pad"),
            new MidiProgram(MidiSystem.GS, false, 96, 8, 0, "Converge"),
            new MidiProgram(MidiSystem.GS, false, 96, 9, 0, "Shwimmer"),
            new MidiProgram(MidiSystem.GS, false, 96, 10, 0, "Celestial Pd"),
            new MidiProgram(MidiSystem.GS, false, 96, 11, 0, "Bag Sweep"),
            new MidiProgram(MidiSystem.GS, false, 97, 0, 0, "特效1（雨声）"),
            new MidiProgram(MidiSystem.GS, false, 97, 1, 0, "Harmo Rain"),
            new MidiProgram(MidiSystem.GS, false, 97, 2, 0, "African Wood"),
            new MidiProgram(MidiSystem.GS, false, 97, 3, 0, "Anklung Pad"),
            new MidiProgram(MidiSystem.GS, false, 97, 4, 0, "Rattle Pad"),
            new MidiProgram(MidiSystem.GS, false, 97, 8, 0, "Clavi Pad"),
            new MidiProgram(MidiSystem.GS, false, 98, 0, 0, "特效2（音轨）"),
            new MidiProgram(MidiSystem.GS, false, 98, 1, 0, "Ancestral"),
            new MidiProgram(MidiSystem.GS, false, 98, 2, 0, "Prologue"),
            new MidiProgram(MidiSystem.GS, false, 98, 3, 0, "Prologue 2"),
            new MidiProgram(MidiSystem.GS, false, 98, 4, 0, "Hols Strings"),
            new MidiProgram(MidiSystem.GS, false, 98, 8, 0, "Rave"),
            new MidiProgram(MidiSystem.GS, false, 99, 0, 0, "特效3（水晶）"),
            new MidiProgram(MidiSystem.GS, false, 99, 1, 0, "合成槌音"),
            new MidiProgram(MidiSystem.GS, false, 99, 2, 0, "Soft Crystal"),
            new MidiProgram(MidiSystem.GS, false, 99, 3, 0, "圆钟铃"),
            new MidiProgram(MidiSystem.GS, false, 99, 4, 0, "Loud Glock"),
            new MidiProgram(MidiSystem.GS, false, 99, 5, 0, "钟琴 "),
            new MidiProgram(MidiSystem.GS, false, 99, 6, 0, "特效3（水晶） "),
            new MidiProgram(MidiSystem.GS, false, 99, 7, 0, "Christmas Bell"),
            new MidiProgram(MidiSystem.GS, false, 99, 8, 0, "Vibra Bells"),
            new MidiProgram(MidiSystem.GS, false, 99, 9, 0, "特效3（水晶）  "),
            new MidiProgram(MidiSystem.GS, false, 99, 10, 0, "音乐铃"),
            new MidiProgram(MidiSystem.GS, false, 99, 11, 0, "模拟钟"),
            new MidiProgram(MidiSystem.GS, false, 99, 16, 0, "Choral Bells"),
            new MidiProgram(MidiSystem.GS, false, 99, 17, 0, "Air Bells"),
            new MidiProgram(MidiSystem.GS, false, 99, 18, 0, "Bell Harp"),
            new MidiProgram(MidiSystem.GS, false, 99, 19, 0, "Gamelimba"),
            new MidiProgram(MidiSystem.GS, false, 99, 20, 0, "JUNO Bell"),
            new MidiProgram(MidiSystem.GS, false, 100, 0, 0, "特效4（大气）"),
            new MidiProgram(MidiSystem.GS, false, 100, 1, 0, "Warm Atmosphere"),
            new MidiProgram(MidiSystem.GS, false, 100, 2, 0, "Nylon Harp"),
            new MidiProgram(MidiSystem.GS, false, 100, 3, 0, "Harpvox"),
            new MidiProgram(MidiSystem.GS, false, 100, 4, 0, "Hollow Release"),
            new MidiProgram(MidiSystem.GS, false, 100, 5, 0, "Nylon + Rhodes"),
            new MidiProgram(MidiSystem.GS, false, 100, 6, 0, "Ambient Pad"),
            new MidiProgram(MidiSystem.GS, false, 100, 7, 0, "Invisible"),
            new MidiProgram(MidiSystem.GS, false, 100, 8, 0, "Pulsey Key"),
            new MidiProgram(MidiSystem.GS, false, 100, 9, 0, "噪音钢琴"),
            new MidiProgram(MidiSystem.GS, false, 101, 0, 0, "特效5（亮音）"),
            new MidiProgram(MidiSystem.GS, false, 101, 1, 0, "Shining Star"),
            new MidiProgram(MidiSystem.GS, false, 101, 2, 0, "OB Stab"),
            new MidiProgram(MidiSystem.GS, false, 101, 8, 0, "Organ Bell"),
            new MidiProgram(MidiSystem.GS, false, 102, 0, 0, "特效6（小妖）"),
            new MidiProgram(MidiSystem.GS, false, 102, 1, 0, "Goblinson"),
            new MidiProgram(MidiSystem.GS, false, 102, 2, 0, "50's Sci-Fi"),
            new MidiProgram(MidiSystem.GS, false, 102, 3, 0, "Abduction"),
            new MidiProgram(MidiSystem.GS, false, 102, 4, 0, "Auhbient"),
            new MidiProgram(MidiSystem.GS, false, 102, 5, 0, "LFO Pad"),
            new MidiProgram(MidiSystem.GS, false, 102, 6, 0, "Random String"),
            new MidiProgram(MidiSystem.GS, false, 102, 7, 0, "Random Pad"),
            new MidiProgram(MidiSystem.GS, false, 102, 8, 0, "Low Birds Pad"),
            new MidiProgram(MidiSystem.GS, false, 102, 9, 0, "Falling Down"),
            new MidiProgram(MidiSystem.GS, false, 102, 10, 0, "LFO RAVE"),
            new MidiProgram(MidiSystem.GS, false, 102, 11, 0, "LFO Horror"),
            new MidiProgram(MidiSystem.GS, false, 102, 12, 0, "LFO Techno"),
            new MidiProgram(MidiSystem.GS, false, 102, 13, 0, "Alternative"),
            new MidiProgram(MidiSystem.GS, false, 102, 14, 0, "UFO FX"),
            new MidiProgram(MidiSystem.GS, false, 102, 15, 0, "Gargle Man"),
            new MidiProgram(MidiSystem.GS, false, 102, 16, 0, "Sweep FX"),
            new MidiProgram(MidiSystem.GS, false, 103, 0, 0, "特效7（回声）"),
            new MidiProgram(MidiSystem.GS, false, 103, 1, 0, "回声钟"),
            new MidiProgram(MidiSystem.GS, false, 103, 2, 0, "特效7（回声）  "),
            new MidiProgram(MidiSystem.GS, false, 103, 3, 0, "特效7（回声）  "),
            new MidiProgram(MidiSystem.GS, false, 103, 4, 0, "Big Panner"),
            new MidiProgram(MidiSystem.GS, false, 103, 5, 0, "Reso Panner"),
            new MidiProgram(MidiSystem.GS, false, 103, 6, 0, "水上钢琴"),
            new MidiProgram(MidiSystem.GS, false, 103, 8, 0, "Pan Sequence"),
            new MidiProgram(MidiSystem.GS, false, 103, 9, 0, "Aqua"),
            new MidiProgram(MidiSystem.GS, false, 104, 0, 0, "特效8（科幻）"),
            new MidiProgram(MidiSystem.GS, false, 104, 1, 0, "特效8（科幻） "),
            new MidiProgram(MidiSystem.GS, false, 104, 8, 0, "Dream Pad"),
            new MidiProgram(MidiSystem.GS, false, 104, 9, 0, "Silky Pad"),
            new MidiProgram(MidiSystem.GS, false, 104, 16, 0, "New Century"),
            new MidiProgram(MidiSystem.GS, false, 104, 17, 0, "7th Atmosphere"),
            new MidiProgram(MidiSystem.GS, false, 104, 18, 0, "Galaxy Way"),
            new MidiProgram(MidiSystem.GS, false, 105, 0, 0, "西塔尔 "),
            new MidiProgram(MidiSystem.GS, false, 105, 1, 0, "西塔尔  "),
            new MidiProgram(MidiSystem.GS, false, 105, 2, 0, "西塔尔"),
            new MidiProgram(MidiSystem.GS, false, 105, 3, 0, "西塔尔    "),
            new MidiProgram(MidiSystem.GS, false, 105, 8, 0, "Tambra"),
            new MidiProgram(MidiSystem.GS, false, 105, 16, 0, "Tamboura"),
            new MidiProgram(MidiSystem.GS, false, 106, 0, 0, "班卓琴 "),
            new MidiProgram(MidiSystem.GS, false, 106, 1, 0, "班卓琴"),
            new MidiProgram(MidiSystem.GS, false, 106, 8, 0, "Rabab"),
            new MidiProgram(MidiSystem.GS, false, 106, 9, 0, "San Xian"),
            new MidiProgram(MidiSystem.GS, false, 106, 16, 0, "Gopichant"),
            new MidiProgram(MidiSystem.GS, false, 106, 24, 0, "Oud"),
            new MidiProgram(MidiSystem.GS, false, 106, 28, 0, "Oud + Strings"),
            new MidiProgram(MidiSystem.GS, false, 106, 32, 0, "Pi Pa"),
            new MidiProgram(MidiSystem.GS, false, 107, 0, 0, "三味线"),
            new MidiProgram(MidiSystem.GS, false, 107, 1, 0, "Tsugaru"),
            new MidiProgram(MidiSystem.GS, false, 107, 8, 0, "三味线 "),
            new MidiProgram(MidiSystem.GS, false, 108, 0, 0, "十三弦筝"),
            new MidiProgram(MidiSystem.GS, false, 108, 1, 0, "十三弦筝  "),
            new MidiProgram(MidiSystem.GS, false, 108, 8, 0, "十三弦筝 "),
            new MidiProgram(MidiSystem.GS, false, 108, 16, 0, "Kanoon"),
            new MidiProgram(MidiSystem.GS, false, 108, 19, 0, "Kanoon + Choir"),
            new MidiProgram(MidiSystem.GS, false, 108, 24, 0, "Octave Harp"),
            new MidiProgram(MidiSystem.GS, false, 109, 0, 0, "卡林巴"),
            new MidiProgram(MidiSystem.GS, false, 109, 8, 0, "Sanza"),
            new MidiProgram(MidiSystem.GS, false, 110, 0, 0, "风笛"),
            new MidiProgram(MidiSystem.GS, false, 110, 8, 0, "Didgeridoo"),
            new MidiProgram(MidiSystem.GS, false, 111, 0, 0, "古提琴"),
            new MidiProgram(MidiSystem.GS, false, 111, 8, 0, "Er Hu"),
            new MidiProgram(MidiSystem.GS, false, 111, 9, 0, "古提琴 "),
            new MidiProgram(MidiSystem.GS, false, 112, 0, 0, "山奈"),
            new MidiProgram(MidiSystem.GS, false, 112, 1, 0, "山奈 "),
            new MidiProgram(MidiSystem.GS, false, 112, 8, 0, "Pungi"),
            new MidiProgram(MidiSystem.GS, false, 112, 16, 0, "Hichiriki"),
            new MidiProgram(MidiSystem.GS, false, 112, 24, 0, "Mizmar"),
            new MidiProgram(MidiSystem.GS, false, 112, 32, 0, "Suona 1"),
            new MidiProgram(MidiSystem.GS, false, 112, 33, 0, "Suona 2"),
            new MidiProgram(MidiSystem.GS, false, 113, 0, 0, "叮当铃"),
            new MidiProgram(MidiSystem.GS, false, 113, 8, 0, "Bonang"),
            new MidiProgram(MidiSystem.GS, false, 113, 9, 0, "Gender"),
            new MidiProgram(MidiSystem.GS, false, 113, 10, 0, "Gamelan Gong"),
            new MidiProgram(MidiSystem.GS, false, 113, 11, 0, "St. Gamelan"),
            new MidiProgram(MidiSystem.GS, false, 113, 12, 0, "Jang Gu"),
            new MidiProgram(MidiSystem.GS, false, 113, 16, 0, "RAMA Cymbal"),
            new MidiProgram(MidiSystem.GS, false, 114, 0, 0, "钟铃"),
            new MidiProgram(MidiSystem.GS, false, 114, 8, 0, "Atarigane"),
            new MidiProgram(MidiSystem.GS, false, 114, 16, 0, "Tambourine"),
            new MidiProgram(MidiSystem.GS, false, 115, 0, 0, "钢鼓"),
            new MidiProgram(MidiSystem.GS, false, 115, 1, 0, "Island Mallet"),
            new MidiProgram(MidiSystem.GS, false, 116, 0, 0, "木块"),
            new MidiProgram(MidiSystem.GS, false, 116, 8, 0, "响板"),
            new MidiProgram(MidiSystem.GS, false, 116, 16, 0, "Angklung"),
            new MidiProgram(MidiSystem.GS, false, 116, 17, 0, "Angkl Rhythm"),
            new MidiProgram(MidiSystem.GS, false, 116, 24, 0, "响指"),
            new MidiProgram(MidiSystem.GS, false, 116, 32, 0, "909 Hand Clap"),
            new MidiProgram(MidiSystem.GS, false, 117, 0, 0, "太鼓"),
            new MidiProgram(MidiSystem.GS, false, 117, 1, 0, "太鼓 "),
            new MidiProgram(MidiSystem.GS, false, 117, 8, 0, "大乐队小军鼓"),
            new MidiProgram(MidiSystem.GS, false, 117, 16, 0, "Jungle BD"),
            new MidiProgram(MidiSystem.GS, false, 117, 17, 0, "Techno BD"),
            new MidiProgram(MidiSystem.GS, false, 117, 18, 0, "Bounce"),
            new MidiProgram(MidiSystem.GS, false, 118, 0, 0, "嗵鼓 "),
            new MidiProgram(MidiSystem.GS, false, 118, 1, 0, "Real Tom"),
            new MidiProgram(MidiSystem.GS, false, 118, 8, 0, "嗵鼓  "),
            new MidiProgram(MidiSystem.GS, false, 118, 9, 0, "Rock Tom"),
            new MidiProgram(MidiSystem.GS, false, 118, 16, 0, "Rash SD"),
            new MidiProgram(MidiSystem.GS, false, 118, 17, 0, "House SD"),
            new MidiProgram(MidiSystem.GS, false, 118, 18, 0, "Jungle SD"),
            new MidiProgram(MidiSystem.GS, false, 118, 19, 0, "909 SD"),
            new MidiProgram(MidiSystem.GS, false, 119, 0, 0, "合成鼓"),
            new MidiProgram(MidiSystem.GS, false, 119, 8, 0, "808 嗵鼓"),
            new MidiProgram(MidiSystem.GS, false, 119, 9, 0, "电子打击乐器"),
            new MidiProgram(MidiSystem.GS, false, 119, 10, 0, "正弦打击乐器"),
            new MidiProgram(MidiSystem.GS, false, 119, 11, 0, "606 嗵鼓"),
            new MidiProgram(MidiSystem.GS, false, 119, 12, 0, "909 嗵鼓"),
            new MidiProgram(MidiSystem.GS, false, 120, 0, 0, "镲波形反转"),
            new MidiProgram(MidiSystem.GS, false, 120, 1, 0, "Reverse Cym2"),
            new MidiProgram(MidiSystem.GS, false, 120, 2, 0, "Reverse Cym3"),
            new MidiProgram(MidiSystem.GS, false, 120, 8, 0, "Reverse Snare 1"),
            new MidiProgram(MidiSystem.GS, false, 120, 9, 0, "Reverse Snare 2"),
            new MidiProgram(MidiSystem.GS, false, 120, 16, 0, "Reverse Kick 1"),
            new MidiProgram(MidiSystem.GS, false, 120, 17, 0, "Reverse Con BD"),
            new MidiProgram(MidiSystem.GS, false, 120, 24, 0, "Reverse Tom 1"),
            new MidiProgram(MidiSystem.GS, false, 120, 25, 0, "Reverse Tom 2"),
            new MidiProgram(MidiSystem.GS, false, 121, 0, 0, "磨弦声"),
            new MidiProgram(MidiSystem.GS, false, 121, 1, 0, "切弦声"),
            new MidiProgram(MidiSystem.GS, false, 121, 2, 0, "弦乐拍击"),
            new MidiProgram(MidiSystem.GS, false, 121, 3, 0, "切弦声 "),
            new MidiProgram(MidiSystem.GS, false, 121, 4, 0, "Distorted Cut Noise"),
            new MidiProgram(MidiSystem.GS, false, 121, 5, 0, "Bass Slide"),
            new MidiProgram(MidiSystem.GS, false, 121, 6, 0, "Pick Scrape"),
            new MidiProgram(MidiSystem.GS, false, 121, 8, 0, "Guitar FX Menu"),
            new MidiProgram(MidiSystem.GS, false, 121, 9, 0, "Bartok Pizzicato"),
            new MidiProgram(MidiSystem.GS, false, 121, 10, 0, "Guitar Slap"),
            new MidiProgram(MidiSystem.GS, false, 121, 11, 0, "Chord Stroke"),
            new MidiProgram(MidiSystem.GS, false, 121, 12, 0, "Biwa Stroke"),
            new MidiProgram(MidiSystem.GS, false, 121, 13, 0, "Biwa Tremolo"),
            new MidiProgram(MidiSystem.GS, false, 122, 0, 0, "呼吸声"),
            new MidiProgram(MidiSystem.GS, false, 122, 1, 0, "长笛   "),
            new MidiProgram(MidiSystem.GS, false, 123, 0, 0, "海浪声"),
            new MidiProgram(MidiSystem.GS, false, 123, 1, 0, "特效1（雨声）"),
            new MidiProgram(MidiSystem.GS, false, 123, 2, 0, "雷鸣声"),
            new MidiProgram(MidiSystem.GS, false, 123, 3, 0, "风声"),
            new MidiProgram(MidiSystem.GS, false, 123, 4, 0, "溪流声"),
            new MidiProgram(MidiSystem.GS, false, 123, 5, 0, "沸腾声"),
            new MidiProgram(MidiSystem.GS, false, 123, 6, 0, "风声 "),
            new MidiProgram(MidiSystem.GS, false, 123, 16, 0, "Pink Noise"),
            new MidiProgram(MidiSystem.GS, false, 123, 17, 0, "White Noise"),
            new MidiProgram(MidiSystem.GS, false, 124, 0, 0, "鸟鸣声"),
            new MidiProgram(MidiSystem.GS, false, 124, 1, 0, "狗叫声"),
            new MidiProgram(MidiSystem.GS, false, 124, 2, 0, "马奔跑声"),
            new MidiProgram(MidiSystem.GS, false, 124, 3, 0, "鸟鸣声 "),
            new MidiProgram(MidiSystem.GS, false, 124, 4, 0, "Kitty"),
            new MidiProgram(MidiSystem.GS, false, 124, 5, 0, "Growl"),
            new MidiProgram(MidiSystem.GS, false, 125, 0, 0, "电话铃 "),
            new MidiProgram(MidiSystem.GS, false, 125, 1, 0, "电话铃  "),
            new MidiProgram(MidiSystem.GS, false, 125, 2, 0, "门嘎吱声"),
            new MidiProgram(MidiSystem.GS, false, 125, 3, 0, "关门砰声"),
            new MidiProgram(MidiSystem.GS, false, 125, 4, 0, "低音刷音"),
            new MidiProgram(MidiSystem.GS, false, 125, 5, 0, "风铃"),
            new MidiProgram(MidiSystem.GS, false, 125, 7, 0, "高音刷音"),
            new MidiProgram(MidiSystem.GS, false, 125, 8, 0, "Scratch Key"),
            new MidiProgram(MidiSystem.GS, false, 125, 9, 0, "Tape Rewind"),
            new MidiProgram(MidiSystem.GS, false, 125, 10, 0, "Phono Noise"),
            new MidiProgram(MidiSystem.GS, false, 125, 11, 0, "MC-500信号音"),
            new MidiProgram(MidiSystem.GS, false, 126, 0, 0, "直升机"),
            new MidiProgram(MidiSystem.GS, false, 126, 1, 0, "汽车启动声"),
            new MidiProgram(MidiSystem.GS, false, 126, 2, 0, "停车声"),
            new MidiProgram(MidiSystem.GS, false, 126, 3, 0, "汽车路过声"),
            new MidiProgram(MidiSystem.GS, false, 126, 4, 0, "汽车碰撞声"),
            new MidiProgram(MidiSystem.GS, false, 126, 5, 0, "报警器"),
            new MidiProgram(MidiSystem.GS, false, 126, 6, 0, "火车"),
            new MidiProgram(MidiSystem.GS, false, 126, 7, 0, "喷气机"),
            new MidiProgram(MidiSystem.GS, false, 126, 8, 0, "星船"),
            new MidiProgram(MidiSystem.GS, false, 126, 9, 0, "爆破噪声"),
            new MidiProgram(MidiSystem.GS, false, 126, 10, 0, "Calculating"),
            new MidiProgram(MidiSystem.GS, false, 126, 11, 0, "Percussive Bang"),
            new MidiProgram(MidiSystem.GS, false, 127, 0, 0, "鼓掌声"),
            new MidiProgram(MidiSystem.GS, false, 127, 1, 0, "笑声"),
            new MidiProgram(MidiSystem.GS, false, 127, 2, 0, "尖叫声"),
            new MidiProgram(MidiSystem.GS, false, 127, 3, 0, "冲压声"),
            new MidiProgram(MidiSystem.GS, false, 127, 4, 0, "心跳声"),
            new MidiProgram(MidiSystem.GS, false, 127, 5, 0, "脚步声"),
            new MidiProgram(MidiSystem.GS, false, 127, 6, 0, "鼓掌声 "),
            new MidiProgram(MidiSystem.GS, false, 127, 7, 0, "Small Club"),
            new MidiProgram(MidiSystem.GS, false, 127, 8, 0, "掌声浪潮"),
            new MidiProgram(MidiSystem.GS, false, 127, 16, 0, "人声“One”"),
            new MidiProgram(MidiSystem.GS, false, 127, 17, 0, "人声“Two”"),
            new MidiProgram(MidiSystem.GS, false, 127, 18, 0, "人声“Three”"),
            new MidiProgram(MidiSystem.GS, false, 127, 19, 0, "人声“Tah”"),
            new MidiProgram(MidiSystem.GS, false, 127, 20, 0, "人声“Whey”"),
            new MidiProgram(MidiSystem.GS, false, 128, 0, 0, "枪声"),
            new MidiProgram(MidiSystem.GS, false, 128, 1, 0, "机关枪"),
            new MidiProgram(MidiSystem.GS, false, 128, 2, 0, "激光枪"),
            new MidiProgram(MidiSystem.GS, false, 128, 3, 0, "爆炸声"),
            new MidiProgram(MidiSystem.GS, false, 128, 4, 0, "Eruption"),
            new MidiProgram(MidiSystem.GS, false, 128, 5, 0, "Big Shot"),
            new MidiProgram(MidiSystem.GS, true, 1, 120, 0, "标准 套鼓"),
            new MidiProgram(MidiSystem.GS, true, 9, 120, 0, "Room  套鼓"),
            new MidiProgram(MidiSystem.GS, true, 17, 120, 0, "Power  套鼓"),
            new MidiProgram(MidiSystem.GS, true, 25, 120, 0, "电子 套鼓"),
            new MidiProgram(MidiSystem.GS, true, 26, 120, 0, "TR-808  套鼓"),
            new MidiProgram(MidiSystem.GS, true, 33, 120, 0, "爵士乐 套鼓"),
            new MidiProgram(MidiSystem.GS, true, 41, 120, 0, "Brush  套鼓"),
            new MidiProgram(MidiSystem.GS, true, 49, 120, 0, "管弦乐 套鼓"),
            new MidiProgram(MidiSystem.GS, true, 57, 120, 0, "声音特效 套鼓"),
    };

    /**
     * XG rows keep normal voices on bank MSB 0, with variants chosen by LSB. A block of
     * sound-effect voices on MSB 64 passes EFFECT_VOICE_CATEGORY explicitly. Drum kits sit on MSB
     * 127, and two effect kits on MSB 126 carry EFFECT_DRUM_KIT_CATEGORY. The XG fallbacks in
     * resolve pin the MSB to 0 for voices and 127 for kits, so the MSB 64 and MSB 126 rows are
     * returned only when mode, bank and patch match exactly.
     */
    public final static MidiProgram[] xgPrograms = new MidiProgram[]{
            new MidiProgram(MidiSystem.XG, false, 1, 0, 0, "大钢琴"),
            new MidiProgram(MidiSystem.XG, false, 1, 0, 1, "GrndPnoK"),
            new MidiProgram(MidiSystem.XG, false, 1, 0, 18, "MelloGrP"),
            new MidiProgram(MidiSystem.XG, false, 1, 0, 40, "钢琴+弦乐"),
            new MidiProgram(MidiSystem.XG, false, 1, 0, 41, "大钢琴    "),
            new MidiProgram(MidiSystem.XG, false, 2, 0, 0, "亮音大钢琴"),
            new MidiProgram(MidiSystem.XG, false, 2, 0, 1, "亮音大钢琴      "),
            new MidiProgram(MidiSystem.XG, false, 3, 0, 0, "电钢琴"),
            new MidiProgram(MidiSystem.XG, false, 3, 0, 1, "ElGrPnoK"),
            new MidiProgram(MidiSystem.XG, false, 3, 0, 32, "Det.CP80"),
            new MidiProgram(MidiSystem.XG, false, 3, 0, 40, "LayerCP1"),
            new MidiProgram(MidiSystem.XG, false, 3, 0, 41, "LayerCP2"),
            new MidiProgram(MidiSystem.XG, false, 4, 0, 0, "酒吧钢琴"),
            new MidiProgram(MidiSystem.XG, false, 4, 0, 1, "HnkyTnkK"),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 0, "柔声电钢琴    "),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 1, "El.Pno1K"),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 18, "MelloEP1"),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 32, "Chor.EP1"),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 40, "HardEl.P"),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 45, "VX El.P1"),
            new MidiProgram(MidiSystem.XG, false, 5, 0, 64, "60sEl.P"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 0, "合唱电钢琴      "),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 1, "El.Pno2K"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 32, "Chor.EP2"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 33, "DX Hard"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 34, "DXLegend"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 40, "DX Phase"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 41, "DX+Analg"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 42, "DXKotoEP"),
            new MidiProgram(MidiSystem.XG, false, 6, 0, 45, "VX El.P2"),
            new MidiProgram(MidiSystem.XG, false, 7, 0, 0, "拨弦古钢琴"),
            new MidiProgram(MidiSystem.XG, false, 7, 0, 1, "拨弦古钢琴      "),
            new MidiProgram(MidiSystem.XG, false, 7, 0, 25, "拨弦古钢琴    "),
            new MidiProgram(MidiSystem.XG, false, 7, 0, 35, "拨弦古钢琴     "),
            new MidiProgram(MidiSystem.XG, false, 8, 0, 0, "击弦古钢琴"),
            new MidiProgram(MidiSystem.XG, false, 8, 0, 1, "击弦古钢琴 "),
            new MidiProgram(MidiSystem.XG, false, 8, 0, 27, "ClaviWah"),
            new MidiProgram(MidiSystem.XG, false, 8, 0, 64, "PulseClv"),
            new MidiProgram(MidiSystem.XG, false, 8, 0, 65, "PierceCl"),
            new MidiProgram(MidiSystem.XG, false, 9, 0, 0, "钢片琴"),
            new MidiProgram(MidiSystem.XG, false, 10, 0, 0, "钟琴"),
            new MidiProgram(MidiSystem.XG, false, 11, 0, 0, "八音盒"),
            new MidiProgram(MidiSystem.XG, false, 11, 0, 64, "Orgel"),
            new MidiProgram(MidiSystem.XG, false, 12, 0, 0, "电颤琴"),
            new MidiProgram(MidiSystem.XG, false, 12, 0, 1, "电颤琴 "),
            new MidiProgram(MidiSystem.XG, false, 12, 0, 45, "HardVibe"),
            new MidiProgram(MidiSystem.XG, false, 13, 0, 0, "马林巴"),
            new MidiProgram(MidiSystem.XG, false, 13, 0, 1, "MarimbaK"),
            new MidiProgram(MidiSystem.XG, false, 13, 0, 64, "SineMrmb"),
            new MidiProgram(MidiSystem.XG, false, 13, 0, 97, "Balimba"),
            new MidiProgram(MidiSystem.XG, false, 13, 0, 98, "Log Drum"),
            new MidiProgram(MidiSystem.XG, false, 14, 0, 0, "木琴"),
            new MidiProgram(MidiSystem.XG, false, 15, 0, 0, "管钟"),
            new MidiProgram(MidiSystem.XG, false, 15, 0, 96, "ChrchBel"),
            new MidiProgram(MidiSystem.XG, false, 15, 0, 97, "管钟 "),
            new MidiProgram(MidiSystem.XG, false, 16, 0, 0, "扬琴"),
            new MidiProgram(MidiSystem.XG, false, 16, 0, 35, "Dulcimr2 "),
            new MidiProgram(MidiSystem.XG, false, 16, 0, 96, "Cimbalom"),
            new MidiProgram(MidiSystem.XG, false, 16, 0, 97, "扬琴  "),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 0, "击杆风琴   "),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 32, "DetDrwOr"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 33, "60sDrOr1"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 34, "60sDrOr2"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 35, "70sDrOr1"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 36, "击杆风琴    "),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 37, "60sDrOr3"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 38, "EvenBar "),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 40, "\"16+2\"\"2/3\""),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 64, "低音风琴"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 65, "70sDrOr2"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 66, "奶酪风琴"),
            new MidiProgram(MidiSystem.XG, false, 17, 0, 67, "击杆风琴     "),
            new MidiProgram(MidiSystem.XG, false, 18, 0, 0, "打击式风琴"),
            new MidiProgram(MidiSystem.XG, false, 18, 0, 24, "70sPcOr1"),
            new MidiProgram(MidiSystem.XG, false, 18, 0, 32, "DetPrcOr"),
            new MidiProgram(MidiSystem.XG, false, 18, 0, 33, "Lite Org"),
            new MidiProgram(MidiSystem.XG, false, 18, 0, 37, "打击式风琴   "),
            new MidiProgram(MidiSystem.XG, false, 19, 0, 0, "摇滚风琴"),
            new MidiProgram(MidiSystem.XG, false, 19, 0, 64, "RotaryOr"),
            new MidiProgram(MidiSystem.XG, false, 19, 0, 65, "摇滚风琴       "),
            new MidiProgram(MidiSystem.XG, false, 19, 0, 66, "摇滚风琴      "),
            new MidiProgram(MidiSystem.XG, false, 20, 0, 0, "教堂风琴"),
            new MidiProgram(MidiSystem.XG, false, 20, 0, 32, "教堂风琴     "),
            new MidiProgram(MidiSystem.XG, false, 20, 0, 35, "教堂风琴    "),
            new MidiProgram(MidiSystem.XG, false, 20, 0, 40, "NotreDam"),
            new MidiProgram(MidiSystem.XG, false, 20, 0, 64, "风笛"),
            new MidiProgram(MidiSystem.XG, false, 20, 0, 65, "TrmOrgFl"),
            new MidiProgram(MidiSystem.XG, false, 21, 0, 0, "簧风琴"),
            new MidiProgram(MidiSystem.XG, false, 21, 0, 40, "Puff Org"),
            new MidiProgram(MidiSystem.XG, false, 22, 0, 0, "手风琴"),
            new MidiProgram(MidiSystem.XG, false, 22, 0, 32, "AccordIt"),
            new MidiProgram(MidiSystem.XG, false, 23, 0, 0, "口琴"),
            new MidiProgram(MidiSystem.XG, false, 23, 0, 32, "Harmo. 2 "),
            new MidiProgram(MidiSystem.XG, false, 24, 0, 0, "探戈手风琴"),
            new MidiProgram(MidiSystem.XG, false, 24, 0, 64, "TngoAcd2"),
            new MidiProgram(MidiSystem.XG, false, 25, 0, 0, "尼龙弦木吉他"),
            new MidiProgram(MidiSystem.XG, false, 25, 0, 16, "NylonGt2"),
            new MidiProgram(MidiSystem.XG, false, 25, 0, 25, "NylonGt3"),
            new MidiProgram(MidiSystem.XG, false, 25, 0, 43, "尼龙弦木吉他     "),
            new MidiProgram(MidiSystem.XG, false, 25, 0, 96, "尼龙弦木吉他    "),
            new MidiProgram(MidiSystem.XG, false, 26, 0, 0, "钢弦木吉他"),
            new MidiProgram(MidiSystem.XG, false, 26, 0, 16, "SteelGt2"),
            new MidiProgram(MidiSystem.XG, false, 26, 0, 35, "钢弦木吉他  "),
            new MidiProgram(MidiSystem.XG, false, 26, 0, 40, "Nyln&Stl"),
            new MidiProgram(MidiSystem.XG, false, 26, 0, 41, "钢弦木吉他   "),
            new MidiProgram(MidiSystem.XG, false, 26, 0, 96, "曼陀林琴"),
            new MidiProgram(MidiSystem.XG, false, 27, 0, 0, "爵士电吉他"),
            new MidiProgram(MidiSystem.XG, false, 27, 0, 18, "MelloGtr"),
            new MidiProgram(MidiSystem.XG, false, 27, 0, 32, "JazzAmp"),
            new MidiProgram(MidiSystem.XG, false, 27, 0, 96, "PdlSteel"),
            new MidiProgram(MidiSystem.XG, false, 28, 0, 0, "清音电吉他"),
            new MidiProgram(MidiSystem.XG, false, 28, 0, 32, "ChorusGt"),
            new MidiProgram(MidiSystem.XG, false, 28, 0, 65, "MidT.Gtr"),
            new MidiProgram(MidiSystem.XG, false, 28, 0, 66, "MidTGtSt"),
            new MidiProgram(MidiSystem.XG, false, 29, 0, 0, "闷音电吉他"),
            new MidiProgram(MidiSystem.XG, false, 29, 0, 40, "放克吉他 1"),
            new MidiProgram(MidiSystem.XG, false, 29, 0, 41, "MuteStlG"),
            new MidiProgram(MidiSystem.XG, false, 29, 0, 43, "放克吉他 2"),
            new MidiProgram(MidiSystem.XG, false, 29, 0, 45, "Jazz Man"),
            new MidiProgram(MidiSystem.XG, false, 29, 0, 96, "Mu.DstGt"),
            new MidiProgram(MidiSystem.XG, false, 30, 0, 0, "驱动效果吉他 "),
            new MidiProgram(MidiSystem.XG, false, 30, 0, 43, "Gt.Pinch"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 0, "失真效果吉他   "),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 12, "DstRthmG"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 24, "失真效果吉他    "),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 35, "失真效果吉他     "),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 36, "PowerGt2"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 37, "PowerGt1"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 38, "Dst.5ths"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 40, "FeedbkGt"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 41, "FeedbkG2"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 43, "RckRthm2"),
            new MidiProgram(MidiSystem.XG, false, 31, 0, 45, "RckRthm1"),
            new MidiProgram(MidiSystem.XG, false, 32, 0, 0, "吉他泛音"),
            new MidiProgram(MidiSystem.XG, false, 32, 0, 65, "GtFeedbk"),
            new MidiProgram(MidiSystem.XG, false, 32, 0, 66, "吉他泛音 "),
            new MidiProgram(MidiSystem.XG, false, 33, 0, 0, "原声贝司"),
            new MidiProgram(MidiSystem.XG, false, 33, 0, 40, "JazzRthm"),
            new MidiProgram(MidiSystem.XG, false, 33, 0, 45, "VXUprght"),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 0, "电贝司（指弹） "),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 18, "FingrDrk"),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 27, "FlangeBa"),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 40, "Ba&DstEG"),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 43, "FngrSlap"),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 45, "电贝司（指弹）  "),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 64, "电贝司（指弹）    "),
            new MidiProgram(MidiSystem.XG, false, 34, 0, 65, "Mod.Bass"),
            new MidiProgram(MidiSystem.XG, false, 35, 0, 0, "电贝司（拨片）  "),
            new MidiProgram(MidiSystem.XG, false, 35, 0, 28, "MutePkBa"),
            new MidiProgram(MidiSystem.XG, false, 36, 0, 0, "无品贝司"),
            new MidiProgram(MidiSystem.XG, false, 36, 0, 32, "无品贝司 "),
            new MidiProgram(MidiSystem.XG, false, 36, 0, 33, "无品贝司  "),
            new MidiProgram(MidiSystem.XG, false, 36, 0, 34, "无品贝司   "),
            new MidiProgram(MidiSystem.XG, false, 36, 0, 96, "合成无品贝司"),
            new MidiProgram(MidiSystem.XG, false, 36, 0, 97, "SmthFrtl"),
            new MidiProgram(MidiSystem.XG, false, 37, 0, 0, "击弦贝司 1"),
            new MidiProgram(MidiSystem.XG, false, 37, 0, 27, "ResoSlap"),
            new MidiProgram(MidiSystem.XG, false, 37, 0, 32, "PunchThm"),
            new MidiProgram(MidiSystem.XG, false, 37, 0, 64, "Slapper"),
            new MidiProgram(MidiSystem.XG, false, 37, 0, 65, "Thum&Slp"),
            new MidiProgram(MidiSystem.XG, false, 38, 0, 0, "击弦贝司 2"),
            new MidiProgram(MidiSystem.XG, false, 38, 0, 43, "VeloSlap"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 0, "合成贝司 1   "),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 18, "SynBa1Dk"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 20, "FastResB"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 24, "AcidBass"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 27, "ResoBass"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 35, "Clv Bass"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 40, "TechnoBa "),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 64, "Orbiter"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 65, "Sqr.Bass"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 66, "橡胶贝斯"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 67, "Fish"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 68, "HardReso"),
            new MidiProgram(MidiSystem.XG, false, 39, 0, 96, "Hammer"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 0, "合成贝司 2   "),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 6, "MelloSBa"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 12, "Seq Bass"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 18, "ClkSynBa"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 19, "SynBa2Dk"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 32, "SmthSynB"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 40, "ModulrBa"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 41, "DX Bass"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 64, "X WireBa"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 65, "AtkPulse"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 66, "CS Light"),
            new MidiProgram(MidiSystem.XG, false, 40, 0, 67, "MetlBass"),
            new MidiProgram(MidiSystem.XG, false, 41, 0, 0, "小提琴"),
            new MidiProgram(MidiSystem.XG, false, 41, 0, 8, "Slow Vln"),
            new MidiProgram(MidiSystem.XG, false, 42, 0, 0, "中提琴"),
            new MidiProgram(MidiSystem.XG, false, 43, 0, 0, "大提琴"),
            new MidiProgram(MidiSystem.XG, false, 44, 0, 0, "低音大提琴"),
            new MidiProgram(MidiSystem.XG, false, 45, 0, 0, "弦乐群颤音"),
            new MidiProgram(MidiSystem.XG, false, 45, 0, 8, "SlwTrStr"),
            new MidiProgram(MidiSystem.XG, false, 45, 0, 40, "Susp Str"),
            new MidiProgram(MidiSystem.XG, false, 46, 0, 0, "弦乐群拨弦"),
            new MidiProgram(MidiSystem.XG, false, 47, 0, 0, "竖琴"),
            new MidiProgram(MidiSystem.XG, false, 47, 0, 40, "YangChin"),
            new MidiProgram(MidiSystem.XG, false, 48, 0, 0, "定音鼓"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 0, "弦乐合奏"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 3, "弦乐合奏           "),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 8, "Slow Str"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 24, "ArcoStr"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 35, "60sStrng"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 40, "Orchestr"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 41, "弦乐合奏        "),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 42, "TremOrch"),
            new MidiProgram(MidiSystem.XG, false, 49, 0, 45, "Velo.Str "),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 0, "慢调弦乐   "),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 3, "S.SlwStr"),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 8, "慢调弦乐      "),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 40, "Warm Str"),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 41, "慢调弦乐    "),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 64, "70s Str"),
            new MidiProgram(MidiSystem.XG, false, 50, 0, 65, "弦乐 3"),
            new MidiProgram(MidiSystem.XG, false, 51, 0, 0, "合成弦乐 1"),
            new MidiProgram(MidiSystem.XG, false, 51, 0, 27, "Reso Str"),
            new MidiProgram(MidiSystem.XG, false, 51, 0, 64, "Syn Str4"),
            new MidiProgram(MidiSystem.XG, false, 51, 0, 65, "Syn Str5"),
            new MidiProgram(MidiSystem.XG, false, 52, 0, 0, "合成弦乐 2"),
            new MidiProgram(MidiSystem.XG, false, 53, 0, 0, "合唱“啊”音"),
            new MidiProgram(MidiSystem.XG, false, 53, 0, 3, "S.Choir"),
            new MidiProgram(MidiSystem.XG, false, 53, 0, 16, "合唱“啊”音 "),
            new MidiProgram(MidiSystem.XG, false, 53, 0, 32, "MelChoir"),
            new MidiProgram(MidiSystem.XG, false, 53, 0, 40, "ChoirStr"),
            new MidiProgram(MidiSystem.XG, false, 54, 0, 0, "人声“嘟”音"),
            new MidiProgram(MidiSystem.XG, false, 55, 0, 0, "合成人声"),
            new MidiProgram(MidiSystem.XG, false, 55, 0, 40, "合成人声 "),
            new MidiProgram(MidiSystem.XG, false, 55, 0, 41, "Choral"),
            new MidiProgram(MidiSystem.XG, false, 55, 0, 64, "模拟人声"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 0, "管弦乐敲击齐奏"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 35, "OrchHit2"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 64, "Impact  "),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 68, "Bass Hit"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 70, "6th Hit"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 71, "6thHit +"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 72, "Euro Hit"),
            new MidiProgram(MidiSystem.XG, false, 56, 0, 73, "EuroHit+"),
            new MidiProgram(MidiSystem.XG, false, 57, 0, 0, "小号"),
            new MidiProgram(MidiSystem.XG, false, 57, 0, 16, "小号  "),
            new MidiProgram(MidiSystem.XG, false, 57, 0, 17, "BriteTrp"),
            new MidiProgram(MidiSystem.XG, false, 57, 0, 32, "Warm Trp"),
            new MidiProgram(MidiSystem.XG, false, 58, 0, 0, "长号"),
            new MidiProgram(MidiSystem.XG, false, 58, 0, 18, "Trmbone2"),
            new MidiProgram(MidiSystem.XG, false, 59, 0, 0, "大号"),
            new MidiProgram(MidiSystem.XG, false, 59, 0, 16, "大号 "),
            new MidiProgram(MidiSystem.XG, false, 60, 0, 0, "弱音小号"),
            new MidiProgram(MidiSystem.XG, false, 61, 0, 0, "圆号"),
            new MidiProgram(MidiSystem.XG, false, 61, 0, 6, "圆号    "),
            new MidiProgram(MidiSystem.XG, false, 61, 0, 32, "FrHorn 2"),
            new MidiProgram(MidiSystem.XG, false, 61, 0, 37, "HornOrch"),
            new MidiProgram(MidiSystem.XG, false, 62, 0, 0, "铜管组   "),
            new MidiProgram(MidiSystem.XG, false, 62, 0, 3, "StBrsSec"),
            new MidiProgram(MidiSystem.XG, false, 62, 0, 35, "Tp&TbSec"),
            new MidiProgram(MidiSystem.XG, false, 62, 0, 40, "BrssSec2"),
            new MidiProgram(MidiSystem.XG, false, 62, 0, 41, "Hi Brass"),
            new MidiProgram(MidiSystem.XG, false, 62, 0, 42, "MelloBrs"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 0, "合成铜管 1"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 12, "Quack Br"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 20, "RezSynBr"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 24, "PolyBrss"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 27, "合成铜管 1 "),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 32, "JumpBrss"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 40, "SyBrsSub"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 45, "AnVelBr1"),
            new MidiProgram(MidiSystem.XG, false, 63, 0, 64, "AnaBrss1"),
            new MidiProgram(MidiSystem.XG, false, 64, 0, 0, "合成铜管 2"),
            new MidiProgram(MidiSystem.XG, false, 64, 0, 18, "Soft Brs"),
            new MidiProgram(MidiSystem.XG, false, 64, 0, 40, "合成铜管 2 "),
            new MidiProgram(MidiSystem.XG, false, 64, 0, 41, "ChoirBrs"),
            new MidiProgram(MidiSystem.XG, false, 64, 0, 45, "AnVelBr2"),
            new MidiProgram(MidiSystem.XG, false, 64, 0, 64, "AnaBrss2"),
            new MidiProgram(MidiSystem.XG, false, 65, 0, 0, "高音萨克斯"),
            new MidiProgram(MidiSystem.XG, false, 66, 0, 0, "次中音萨克斯"),
            new MidiProgram(MidiSystem.XG, false, 66, 0, 40, "Sax Sect"),
            new MidiProgram(MidiSystem.XG, false, 66, 0, 43, "HyprAlto"),
            new MidiProgram(MidiSystem.XG, false, 67, 0, 0, "中音萨克斯"),
            new MidiProgram(MidiSystem.XG, false, 67, 0, 40, "BrthTnSx"),
            new MidiProgram(MidiSystem.XG, false, 67, 0, 41, "SoftTenr"),
            new MidiProgram(MidiSystem.XG, false, 67, 0, 64, "TnrSax 2"),
            new MidiProgram(MidiSystem.XG, false, 68, 0, 0, "低音萨克斯"),
            new MidiProgram(MidiSystem.XG, false, 69, 0, 0, "双簧管"),
            new MidiProgram(MidiSystem.XG, false, 70, 0, 0, "英国管"),
            new MidiProgram(MidiSystem.XG, false, 71, 0, 0, "巴松管"),
            new MidiProgram(MidiSystem.XG, false, 72, 0, 0, "单簧管"),
            new MidiProgram(MidiSystem.XG, false, 73, 0, 0, "短笛"),
            new MidiProgram(MidiSystem.XG, false, 74, 0, 0, "长笛"),
            new MidiProgram(MidiSystem.XG, false, 75, 0, 0, "竖笛"),
            new MidiProgram(MidiSystem.XG, false, 76, 0, 0, "排箫"),
            new MidiProgram(MidiSystem.XG, false, 77, 0, 0, "吹瓶口"),
            new MidiProgram(MidiSystem.XG, false, 78, 0, 0, "尺八"),
            new MidiProgram(MidiSystem.XG, false, 79, 0, 0, "口哨声"),
            new MidiProgram(MidiSystem.XG, false, 80, 0, 0, "陶笛"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 0, "主音1（方波）"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 6, "主音1（方波） "),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 8, "LM方波"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 18, "Hollow"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 19, "Shroud  "),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 64, "Mellow"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 65, "正弦独奏"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 66, "正弦主音"),
            new MidiProgram(MidiSystem.XG, false, 81, 0, 67, "Pulse Ld"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 0, "主音2（锯齿波）"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 6, "主音2（锯齿波） "),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 8, "ThickSaw"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 18, "Dyna Saw"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 19, "Digi Saw"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 20, "Big Lead"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 24, "HeavySyn"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 25, "WaspySyn"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 27, "RezzySaw"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 32, "主音2（锯齿波）     "),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 35, "Toy Lead"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 36, "Dim Saw"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 40, "PulseSaw"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 41, "Dr. Lead"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 45, "VeloLead"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 64, "Digger"),
            new MidiProgram(MidiSystem.XG, false, 82, 0, 96, "Seq Ana."),
            new MidiProgram(MidiSystem.XG, false, 83, 0, 0, "主音3（汽笛风琴）"),
            new MidiProgram(MidiSystem.XG, false, 83, 0, 65, "PureLead"),
            new MidiProgram(MidiSystem.XG, false, 84, 0, 0, "主音4（吹管）"),
            new MidiProgram(MidiSystem.XG, false, 84, 0, 64, "Rubby"),
            new MidiProgram(MidiSystem.XG, false, 84, 0, 65, "HardSync"),
            new MidiProgram(MidiSystem.XG, false, 85, 0, 0, "主音5（吉他）"),
            new MidiProgram(MidiSystem.XG, false, 85, 0, 64, "DistLead"),
            new MidiProgram(MidiSystem.XG, false, 85, 0, 65, "WireLead"),
            new MidiProgram(MidiSystem.XG, false, 85, 0, 66, "SynPluck"),
            new MidiProgram(MidiSystem.XG, false, 86, 0, 0, "主音6（人声）"),
            new MidiProgram(MidiSystem.XG, false, 86, 0, 24, "SynthAah"),
            new MidiProgram(MidiSystem.XG, false, 86, 0, 64, "VoxLead"),
            new MidiProgram(MidiSystem.XG, false, 87, 0, 0, "主音7（平行五度）"),
            new MidiProgram(MidiSystem.XG, false, 87, 0, 35, "Big Five"),
            new MidiProgram(MidiSystem.XG, false, 88, 0, 0, "主音8（贝司&主音） "),
            new MidiProgram(MidiSystem.XG, false, 88, 0, 16, "Big&Low "),
            new MidiProgram(MidiSystem.XG, false, 88, 0, 64, "Fat&Prky"),
            new MidiProgram(MidiSystem.XG, false, 88, 0, 65, "Soft Wrl"),
            new MidiProgram(MidiSystem.XG, false, 89, 0, 0, "背景1（新时代）"),
            new MidiProgram(MidiSystem.XG, false, 89, 0, 64, "Fantasy"),
            new MidiProgram(MidiSystem.XG, false, 90, 0, 0, "背景2（暖音）"),
            new MidiProgram(MidiSystem.XG, false, 90, 0, 16, "ThickPad"),
            new MidiProgram(MidiSystem.XG, false, 90, 0, 17, "Soft Pad"),
            new MidiProgram(MidiSystem.XG, false, 90, 0, 18, "正弦背景音色"),
            new MidiProgram(MidiSystem.XG, false, 90, 0, 64, "Horn Pad"),
            new MidiProgram(MidiSystem.XG, false, 90, 0, 65, "RotarStr"),
            new MidiProgram(MidiSystem.XG, false, 91, 0, 0, "背景3（复合成）"),
            new MidiProgram(MidiSystem.XG, false, 91, 0, 64, "PolyPd80"),
            new MidiProgram(MidiSystem.XG, false, 91, 0, 65, "ClickPad"),
            new MidiProgram(MidiSystem.XG, false, 91, 0, 66, "Ana. Pad"),
            new MidiProgram(MidiSystem.XG, false, 91, 0, 67, "SquarPad"),
            new MidiProgram(MidiSystem.XG, false, 92, 0, 0, "背景4（合唱）"),
            new MidiProgram(MidiSystem.XG, false, 92, 0, 64, "Heaven"),
            new MidiProgram(MidiSystem.XG, false, 92, 0, 66, "Itopia"),
            new MidiProgram(MidiSystem.XG, false, 92, 0, 67, "CC Pad"),
            new MidiProgram(MidiSystem.XG, false, 93, 0, 0, "背景5（弓弦）"),
            new MidiProgram(MidiSystem.XG, false, 93, 0, 64, "Glacier"),
            new MidiProgram(MidiSystem.XG, false, 93, 0, 65, "GlassPad"),
            new MidiProgram(MidiSystem.XG, false, 94, 0, 0, "背景6（金属）"),
            new MidiProgram(MidiSystem.XG, false, 94, 0, 64, "Tine Pad"),
            new MidiProgram(MidiSystem.XG, false, 94, 0, 65, "Pan Pad"),
            new MidiProgram(MidiSystem.XG, false, 95, 0, 0, "背景7（光环）"),
            new MidiProgram(MidiSystem.XG, false, 96, 0, 0, "背景8（扫弦）"),
            new MidiProgram(MidiSystem.XG, false, 96, 0, 20, "Shwimmer"),
            new MidiProgram(MidiSystem.XG, false, 96, 0, 27, "Converge"),
            new MidiProgram(MidiSystem.XG, false, 96, 0, 64, "PolarPad"),
            new MidiProgram(MidiSystem.XG, false, 96, 0, 66, "Celstial"),
            new MidiProgram(MidiSystem.XG, false, 97, 0, 0, "特效1（雨声）"),
            new MidiProgram(MidiSystem.XG, false, 97, 0, 45, "ClaviPad"),
            new MidiProgram(MidiSystem.XG, false, 97, 0, 64, "HrmoRain"),
            new MidiProgram(MidiSystem.XG, false, 97, 0, 65, "AfrcnWnd"),
            new MidiProgram(MidiSystem.XG, false, 97, 0, 66, "Carib"),
            new MidiProgram(MidiSystem.XG, false, 98, 0, 0, "特效2（音轨）"),
            new MidiProgram(MidiSystem.XG, false, 98, 0, 27, "Prologue"),
            new MidiProgram(MidiSystem.XG, false, 98, 0, 64, "Ancestrl"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 0, "特效3（水晶）"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 12, "SynDrCmp"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 14, "Popcorn"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 18, "TinyBell"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 35, "RndGlock"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 40, "GlockChi"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 41, "ClearBel"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 42, "ChorBell"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 64, "SynMalet"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 65, "特效3（水晶）   "),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 66, "LoudGlok"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 67, "ChrsBel"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 68, "特效3（水晶）    "),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 69, "DigiBell"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 70, "AirBells"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 71, "BellHarp"),
            new MidiProgram(MidiSystem.XG, false, 99, 0, 72, "Gamelmba"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 0, "特效4（大气）"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 18, "WarmAtms"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 19, "HollwRls"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 40, "特效4（大气） "),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 64, "NylnHarp"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 65, "Harp Vox"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 66, "AtmosPad"),
            new MidiProgram(MidiSystem.XG, false, 100, 0, 67, "Planet"),
            new MidiProgram(MidiSystem.XG, false, 101, 0, 0, "特效5（亮音）"),
            new MidiProgram(MidiSystem.XG, false, 101, 0, 64, "FantaBel"),
            new MidiProgram(MidiSystem.XG, false, 101, 0, 96, "Smokey"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 0, "特效6（小妖）"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 64, "GobSynth"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 65, "Creeper"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 66, "Ring Pad"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 67, "Ritual"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 68, "ToHeaven"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 70, "Night"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 71, "Glisten"),
            new MidiProgram(MidiSystem.XG, false, 102, 0, 96, "BelChoir"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 0, "特效7（回声）"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 8, "特效7（回声） "),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 14, "特效7（回声）  "),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 64, "回声钟"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 65, "Big Pan"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 66, "合成钢琴"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 67, "Creation"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 68, "StarDust"),
            new MidiProgram(MidiSystem.XG, false, 103, 0, 69, "Reso&Pan"),
            new MidiProgram(MidiSystem.XG, false, 104, 0, 0, "特效8（科幻）"),
            new MidiProgram(MidiSystem.XG, false, 104, 0, 64, "Starz"),
            new MidiProgram(MidiSystem.XG, false, 105, 0, 0, "西塔尔 "),
            new MidiProgram(MidiSystem.XG, false, 105, 0, 32, "DetSitar"),
            new MidiProgram(MidiSystem.XG, false, 105, 0, 35, "西塔尔   "),
            new MidiProgram(MidiSystem.XG, false, 105, 0, 96, "Tambra"),
            new MidiProgram(MidiSystem.XG, false, 105, 0, 97, "Tamboura"),
            new MidiProgram(MidiSystem.XG, false, 106, 0, 0, "班卓琴 "),
            new MidiProgram(MidiSystem.XG, false, 106, 0, 28, "MuteBnjo"),
            new MidiProgram(MidiSystem.XG, false, 106, 0, 96, "Rabab"),
            new MidiProgram(MidiSystem.XG, false, 106, 0, 97, "Gopichnt"),
            new MidiProgram(MidiSystem.XG, false, 106, 0, 98, "Oud"),
            new MidiProgram(MidiSystem.XG, false, 107, 0, 0, "三味线"),
            new MidiProgram(MidiSystem.XG, false, 108, 0, 0, "十三弦筝"),
            new MidiProgram(MidiSystem.XG, false, 108, 0, 96, "Taisho- K"),
            new MidiProgram(MidiSystem.XG, false, 108, 0, 97, "Kanoon"),
            new MidiProgram(MidiSystem.XG, false, 109, 0, 0, "卡林巴"),
            new MidiProgram(MidiSystem.XG, false, 110, 0, 0, "风笛"),
            new MidiProgram(MidiSystem.XG, false, 111, 0, 0, "古提琴"),
            new MidiProgram(MidiSystem.XG, false, 112, 0, 0, "山奈"),
            new MidiProgram(MidiSystem.XG, false, 112, 0, 64, "山奈 "),
            new MidiProgram(MidiSystem.XG, false, 112, 0, 96, "Pungi"),
            new MidiProgram(MidiSystem.XG, false, 112, 0, 97, "Hichriki"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 0, "叮当铃"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 96, "Bonang"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 97, "Altair"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 98, "Gamelan"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 99, "S.Gamlan"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 100, "Rama Cym"),
            new MidiProgram(MidiSystem.XG, false, 113, 0, 101, "AsianBel"),
            new MidiProgram(MidiSystem.XG, false, 114, 0, 0, "钟铃"),
            new MidiProgram(MidiSystem.XG, false, 115, 0, 0, "钢鼓"),
            new MidiProgram(MidiSystem.XG, false, 115, 0, 97, "GlasPerc"),
            new MidiProgram(MidiSystem.XG, false, 115, 0, 98, "ThaiBell"),
            new MidiProgram(MidiSystem.XG, false, 116, 0, 0, "木块"),
            new MidiProgram(MidiSystem.XG, false, 116, 0, 96, "响板"),
            new MidiProgram(MidiSystem.XG, false, 117, 0, 0, "太鼓"),
            new MidiProgram(MidiSystem.XG, false, 117, 0, 96, "Gr.Cassa"),
            new MidiProgram(MidiSystem.XG, false, 118, 0, 0, "嗵鼓"),
            new MidiProgram(MidiSystem.XG, false, 118, 0, 64, "Mel Tom2"),
            new MidiProgram(MidiSystem.XG, false, 118, 0, 65, "Real Tom"),
            new MidiProgram(MidiSystem.XG, false, 118, 0, 66, "Rock Tom"),
            new MidiProgram(MidiSystem.XG, false, 119, 0, 0, "合成鼓"),
            new MidiProgram(MidiSystem.XG, false, 119, 0, 64, "Ana Tom"),
            new MidiProgram(MidiSystem.XG, false, 119, 0, 65, "电子打击乐器"),
            new MidiProgram(MidiSystem.XG, false, 120, 0, 0, "镲波形反转"),
            new MidiProgram(MidiSystem.XG, false, 121, 0, 0, "磨弦声"),
            new MidiProgram(MidiSystem.XG, false, 122, 0, 0, "呼吸声"),
            new MidiProgram(MidiSystem.XG, false, 123, 0, 0, "海浪声"),
            new MidiProgram(MidiSystem.XG, false, 124, 0, 0, "鸟鸣声"),
            new MidiProgram(MidiSystem.XG, false, 125, 0, 0, "电话铃"),
            new MidiProgram(MidiSystem.XG, false, 126, 0, 0, "直升机"),
            new MidiProgram(MidiSystem.XG, false, 127, 0, 0, "鼓掌声"),
            new MidiProgram(MidiSystem.XG, false, 128, 0, 0, "枪声"),

            // XG SFX BANK
            new MidiProgram(MidiSystem.XG, false, 1, 64, 0, "CuttngNz", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 2, 64, 0, "CttngNz2", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 3, 64, 0, "DstCutNz", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 4, 64, 0, "弦乐拍击", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 5, 64, 0, "B.Slide", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 6, 64, 0, "P.Scrape", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 17, 64, 0, "Fl.KClik", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 33, 64, 0, "Shower", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 34, 64, 0, "雷鸣声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 35, 64, 0, "风声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 36, 64, 0, "溪流声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 37, 64, 0, "沸腾声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 38, 64, 0, "输送声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 49, 64, 0, "狗叫声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 50, 64, 0, "马嘶声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 51, 64, 0, "鸟鸣声 ", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 55, 64, 0, "Ghost", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 56, 64, 0, "猫叫声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 65, 64, 0, "PhonCall", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 66, 64, 0, "门轴轧轧声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 67, 64, 0, "关门砰声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 68, 64, 0, "ScratchC", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 69, 64, 0, "高音刷音", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 70, 64, 0, "风铃", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 71, 64, 0, "电话铃  ", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 81, 64, 0, "CarEIgnt", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 82, 64, 0, "车胎尖鸣声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 83, 64, 0, "汽车路过声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 84, 64, 0, "汽车碰撞声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 85, 64, 0, "报警器", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 86, 64, 0, "火车", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 87, 64, 0, "喷气机", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 88, 64, 0, "星船", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 89, 64, 0, "爆破", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 90, 64, 0, "Coaster ", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 91, 64, 0, "Submarin", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 97, 64, 0, "笑声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 98, 64, 0, "尖叫声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 99, 64, 0, "冲压声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 100, 64, 0, "Heart", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 101, 64, 0, "脚步声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 113, 64, 0, "机关枪", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 114, 64, 0, "激光枪", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 115, 64, 0, "Xplosion", MidiProgramCategory.EFFECT_VOICE_CATEGORY),
            new MidiProgram(MidiSystem.XG, false, 116, 64, 0, "火焰声", MidiProgramCategory.EFFECT_VOICE_CATEGORY),

            // Drum Kit
            new MidiProgram(MidiSystem.XG, true, 1, 127, 0, "标准 套鼓"),
            new MidiProgram(MidiSystem.XG, true, 2, 127, 0, "标准 套鼓 2"),
            new MidiProgram(MidiSystem.XG, true, 3, 127, 0, "Dry  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 4, 127, 0, "Bright  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 9, 127, 0, "Room  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 10, 127, 0, "Dark Room  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 17, 127, 0, "摇滚乐 套鼓"),
            new MidiProgram(MidiSystem.XG, true, 18, 127, 0, "摇滚乐 套鼓 2"),
            new MidiProgram(MidiSystem.XG, true, 25, 127, 0, "电子 套鼓"),
            new MidiProgram(MidiSystem.XG, true, 26, 127, 0, "模拟  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 27, 127, 0, "模拟  套鼓 2"),
            new MidiProgram(MidiSystem.XG, true, 28, 127, 0, "Dance  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 29, 127, 0, "嘻哈 套鼓"),
            new MidiProgram(MidiSystem.XG, true, 30, 127, 0, "Jungle  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 33, 127, 0, "爵士乐 套鼓"),
            new MidiProgram(MidiSystem.XG, true, 34, 127, 0, "爵士乐 套鼓 2 "),
            new MidiProgram(MidiSystem.XG, true, 41, 127, 0, "Brush  套鼓"),
            new MidiProgram(MidiSystem.XG, true, 49, 127, 0, "交响乐 套鼓"),
            new MidiProgram(MidiSystem.XG, true, 1, 126, 0, "特效 套鼓 1", MidiProgramCategory.EFFECT_DRUM_KIT_CATEGORY),
            new MidiProgram(MidiSystem.XG, true, 2, 126, 0, "特效 套鼓 2", MidiProgramCategory.EFFECT_DRUM_KIT_CATEGORY),
    };

    // All known programs, looked up by their key
    private final static HashMap<Integer, MidiProgram> programs = new HashMap<>(gmPrograms.length +
            gm2Programs.length + gsPrograms.length + xgPrograms.length);

    static {
        // Every row goes into the map under its own key(). Rows from different tables cannot
        // clash: each table uses one mode, and the mode ordinal fills the top byte of the key.
        // Within a table, HashMap.put replaces any earlier value with the same key. So if two rows
        // ever shared mode, drum flag, banks and patch, only the later one would be reachable
        // through resolve and find.
        for (MidiProgram item : gmPrograms) {
            // key() uses the stored 0-based patch, so a lookup for the row written as table patch
            // 1 must pass patch 0.
            programs.put(item.key(), item);
        }
        // GM2 keys differ from GM keys even for identical bank and patch bytes, because the mode
        // ordinal differs, so a GM2 request can never return a GM row.
        for (MidiProgram item : gm2Programs) {
            // Example: the GM2 row written as (patch 1, MSB 121, LSB 1) is stored under
            // makeKey(GM2, false, 121, 1, 0).
            programs.put(item.key(), item);
        }
        // The default branch of resolve reads the GS table too, so its MSB 0 and MSB 120 rows must
        // be in the map for those fallbacks to succeed.
        for (MidiProgram item : gsPrograms) {
            // Example: the GS kit row written as (patch 9, MSB 120) goes in under makeKey(GS,
            // true, 120, 0, 8); the low byte of that key is 8 | 0x80 = 0x88.
            programs.put(item.key(), item);
        }
        // This loop also puts the XG sound-effect and effect-kit rows, whose explicit categories
        // were fixed by the constructor. The map keeps a reference to the same row object the
        // array holds.
        for (MidiProgram item : xgPrograms) {
            // The map is written only here, during class initialization; afterwards resolve and
            // find only call get on it.
            programs.put(item.key(), item);
        }
    }

    /**
     * Mode of the table the row came from. Its ordinal fills bits 24 and up of the key, and it is
     * also what writeToParcel sends. Reordering the MidiSystem constants therefore changes the key
     * layout, and the sending and reading sides of a parcel must agree on that order.
     */
    private final MidiSystem mode;

    /**
     * If this is a drum kit program.
     */
    private final boolean drum;

    /**
     * Patch stored 0-based: the table's 1 to 128 becomes 0 to 127. Because this value never uses
     * bit 7, makeKey can put the drum flag in that bit of the same low byte.
     */
    private final byte patch;
    /**
     * Bank MSB exactly as written in the table, 0 to 127 in every row above; it fills bits 16 to
     * 23 of the key.
     */
    private final byte bankMsb;
    /**
     * Bank LSB as written in the table; it fills bits 8 to 15 of the key. GS rows always hold 0
     * here.
     */
    private final byte bankLsb;
    /**
     * Display text. It is not part of the key, equals, hashCode or the parcel, and getName and
     * getLabel return it untouched, trailing spaces included.
     */
    private final String name;
    /**
     * Category of the row: taken from CATEGORIES by patch, set to the first DRUM_CATEGORIES entry
     * for kits, or passed in explicitly. It is not parcelled; a reader gets it back only because
     * resolve returns the catalogue row.
     */
    private final MidiProgramCategory group;

    /**
     * The parcelable creator.
     */
    public final static Creator<MidiProgram> CREATOR =
            new Creator<MidiProgram>() {
                // Reads the fields in exactly the order and widths writeToParcel writes them: two
                // ints, then three bytes. A change to one method needs the same change in the
                // other, or every later field is read from the wrong position.
                @Override
                public MidiProgram createFromParcel(Parcel in) {
                    // Turns the written ordinal back into a constant. This works only when both
                    // sides share the same MidiSystem constant order. An ordinal outside values()
                    // throws ArrayIndexOutOfBoundsException.
                    MidiSystem mode = MidiSystem.values()[in.readInt()];
                    // writeToParcel writes 1 or 0, and any nonzero int is read as a drum program.
                    boolean drum = in.readInt() != 0;
                    // Read in the order writeToParcel writes: patch, bank MSB, bank LSB.
                    byte patch = in.readByte();
                    // Raw bank bytes in the same form the row stores them; for example, a GM2
                    // melodic row reads back MSB 121.
                    byte bankMsb = in.readByte();
                    // The three bytes are passed to resolve as msb, lsb, patch, which is not the
                    // order they were read in, so the names matter here. For a parcelled catalogue
                    // row the direct lookup inside resolve hits, and the reader receives the very
                    // same shared object.
                    byte bankLsb = in.readByte();

                    // Rebuilds the program from its identifying fields only. The name and category
                    // are not in the parcel and come from resolve().
                    return MidiProgram.resolve(mode, drum, bankMsb, bankLsb, patch);
                }

                // Required by Parcelable.Creator for typed arrays. It only allocates: the slots
                // start as null and the Parcel reading code fills them.
                @Override
                public MidiProgram[] newArray(int length) {
                    return new MidiProgram[length];
                }

            };

    /**
     * Full constructor. The rows with an explicit category (the XG effect voices and effect kits)
     * call it directly, and the shorter constructor below delegates to it. It expects the 1-based
     * patch used in the tables and bank numbers that fit in a byte.
     */
    private MidiProgram(MidiSystem mode, boolean drum, int patch, int bankMsb, int bankLsb,
            String name, MidiProgramCategory group) {
        // Drum flag and mode are stored as given; together with the three bytes below they form
        // the row's identity for the key, equals and hashCode.
        this.drum = drum;
        this.mode = mode;
        // Converts the table's 1-based number to the 0-based value used in keys and returned by
        // getPatch. Patch 1 becomes 0, and patch 128 becomes 127, which still fits a signed byte
        // without turning negative.
        this.patch = (byte) (patch - 1);
        // Table MSB values run 0 to 127, so the cast keeps them unchanged; 121 stays 121 and 127
        // stays 127.
        this.bankMsb = (byte) bankMsb;
        // The same holds for LSB; the largest value in the tables is 101, in the XG rows.
        this.bankLsb = (byte) bankLsb;
        this.name = name;
        this.group = group;
    }

    /**
     * Short constructor used by most rows; it derives the group from the patch so each table line
     * need not name one.
     */
    private MidiProgram(MidiSystem mode, boolean drum, int patch, int bankMsb, int bankLsb,
            String name) {
        // Drum rows always get DRUM_CATEGORIES[0]. Melodic rows index CATEGORIES by (patch - 1) /
        // 8, eight patches per category. Table patch 25 gives 24 / 8 = 3, and patch 128 gives 127
        // / 8 = 15, so CATEGORIES must hold at least 16 entries. The division uses the 1-based
        // argument before the full constructor subtracts one.
        this(mode, drum, patch, bankMsb, bankLsb, name, drum ? MidiProgramCategory.DRUM_CATEGORIES[0] :
                MidiProgramCategory.CATEGORIES[(patch - 1) / 8]);
    }

    /**
     * Resolves a {@link MidiProgram} according to the given parameters. When no exact match is
     * found, a fallback program of the given mode is looked up.
     *
     * @param mode      a Midi Mode
     * @param drum      whenever we should resolve a drum program
     * @param msb       a Midi Bank Msb
     * @param lsb       a Midi Bank Lsb
     * @param patch     a Midi Patch number
     * @return a {@link MidiProgram} object, or null if no program could be mapped
     */
    public static MidiProgram resolve(MidiSystem mode, boolean drum, byte msb, byte lsb,
            byte patch) {

        // direct check
        MidiProgram program = programs.get(makeKey(mode, drum, msb, lsb, patch));
        // A direct hit returns before the switch, so neither the error log nor the debug mapping
        // log is written for exact matches. A null mode has already thrown NullPointerException by
        // this point, inside makeKey.
        if (program != null)
            return program;

        // Each branch tries keys whose bank numbers are pinned to that mode's table layout. It
        // first keeps the requested patch, then, where the branch has one, tries a default row.
        // After the switch, program may still be null, and the shared logging below handles both
        // outcomes.
        switch (mode) {
            // This branch serves GS itself and any constant that has no case of its own; the order
            // of cases does not change which one runs. All its keys use MidiSystem.GS, so the
            // returned row reports GS from getMode even when another mode was requested.
            default:
                // any other mode is handled as GS
                if (drum) {
                    // for GS drum, any unknown bankMsb->120, for we may use standard kit mapping
                    program = programs.get(makeKey(MidiSystem.GS, true, 120, 0, patch));
                    // Example: a GS kit request on MSB 0 with patch byte 8 misses the direct key,
                    // because GS kits live on MSB 120. This key, (GS, true, 120, 0, 8), then finds
                    // the row written as table patch 9.
                    if (program != null)
                        return program;
                    // if drum kit not found, attempt to find any drum kit
                    program = programs.get(makeKey(MidiSystem.GS, true, 120, 0, 0));
                } else {
                    // ignore lsb and look for the instrument in the given msb bank
                    program = programs.get(makeKey(MidiSystem.GS, false, msb, 0, patch));
                    // Example: MSB 8, LSB 3, patch 0 misses the direct key because GS rows only
                    // use LSB 0. This key, (GS, false, 8, 0, 0), then finds the row written as
                    // (patch 1, MSB 8). An MSB that has no row for that patch falls through to the
                    // MSB 0 row below.
                    if (program != null)
                        return program;
                    // if not found, return mapping to standard first variation instrument
                    program = programs.get(makeKey(MidiSystem.GS, false, 0, 0, patch));
                }
                // For kit requests, the last key tried here targets the standard kit written as
                // (patch 1, MSB 120). Such requests therefore end on a row as long as that row
                // stays in the GS table.
                break;
            // GM keeps a single bank: the requested MSB and LSB are both dropped, and for drums
            // the patch is forced to 0 as well. Any GM drum request therefore ends on the one kit
            // row at table patch 1. Example: a melodic request with MSB 5 and patch byte 40 looks
            // up (GM, false, 0, 0, 40) and gets the row at table patch 41.
            case GM:
                // GM here just restricts lookup to first bank
                program = programs.get(makeKey(MidiSystem.GM, drum, 0, 0, drum ? 0 : patch));
                // No second try is needed here: the GM table covers patch bytes 0 to 127 on bank
                // 0/0. A melodic miss in this branch can only come from a patch byte outside that
                // range.
                break;
            // GM2 ignores the requested MSB entirely and substitutes 121 for voices and 120 for
            // kits, the only banks the GM2 table uses.
            case GM2:
                // For kit requests, the requested LSB is dropped along with the MSB.
                if (drum) {
                    // just ignore bank for drum kit
                    program = programs.get(makeKey(MidiSystem.GM2, true, 120, 0, patch));
                    // Example: a kit request with patch byte 8 and MSB 0 misses directly, then
                    // hits (GM2, true, 120, 0, 8), the row at table patch 9. Patch byte 2 has no
                    // kit, so the lookup below returns the kit at table patch 1.
                    if (program != null)
                        return program;
                    // if drum kit not found, attempt to find any drum kit
                    program = programs.get(makeKey(MidiSystem.GM2, true, 120, 0, 0));
                } else {
                    // first look for instrument-specific program
                    program = programs.get(makeKey(MidiSystem.GM2, false, 121, lsb, patch));
                    // Example: MSB 0, LSB 2, patch 0 misses directly, then matches (GM2, false,
                    // 121, 2, 0), the third variant of table patch 1. With LSB 9 this key also
                    // misses, and the next one falls back to LSB 0 of the same patch.
                    if (program != null)
                        return program;
                    // look for instrument program in standard bank
                    program = programs.get(makeKey(MidiSystem.GM2, false, 121, 0, patch));
                }
                // Kit requests here end on a row while the table-patch-1 kit stays in the GM2
                // table, since its key is the last one tried.
                break;
            // XG voices are looked up on MSB 0 and kits on MSB 127, whatever MSB the caller asked
            // for.
            case XG:
                // For kit requests, both requested bank bytes are replaced by MSB 127, LSB 0.
                if (drum) {
                    // just ignore bank for drum kit
                    program = programs.get(makeKey(MidiSystem.XG, true, 127, 0, patch));
                    // Example: MSB 126 with patch byte 5 misses directly, because the two effect
                    // kits sit at patch bytes 0 and 1. No MSB 127 kit exists at table patch 6
                    // either, so the lookup below returns the kit at table patch 1.
                    if (program != null)
                        return program;
                    // if drum kit not found, attempt to find any drum kit
                    program = programs.get(makeKey(MidiSystem.XG, true, 127, 0, 0));
                } else {
                    // first look for instrument-specific program
                    program = programs.get(makeKey(MidiSystem.XG, false, 0, lsb, patch));
                    // Example: MSB 32, LSB 18, patch 0 misses directly, then matches (XG, false,
                    // 0, 18, 0), the row written as (patch 1, LSB 18). A sound-effect request on
                    // MSB 64 whose patch has no effect row, such as patch byte 7, ends on the MSB
                    // 0, LSB 0 voice at table patch 8.
                    if (program != null)
                        return program;
                    // look for instrument program in standard bank
                    program = programs.get(makeKey(MidiSystem.XG, false, 0, 0, patch));
                }
                // As with the other branches, a kit request ends on the table-patch-1 kit whenever
                // that row is present.
                break;
        }

        // Null here means the direct key and every fallback key of the branch missed. One case is
        // a melodic request with a negative patch byte: stored patches are 0 to 127, and the
        // sign-extended key then matches no row.
        if (program == null) {
            // The bytes are printed as signed Java values, and the patch is the 0-based byte, so
            // table patch 128 shows up as 127.
            String error = "Unable to map program: mode=" + mode +
                    ", drum=" + drum +
                    ", msb=" + msb +
                    ", lsb=" + lsb +
                    ", program=" + patch;
            // When DebugFlags.DEBUG is true the miss goes to Log.e; otherwise the message is
            // passed to CrashReporting.logMessage. Either way the method still returns null, so
            // callers must handle a null result.
            if (DebugFlags.DEBUG)
                Log.e("MidiProgram", error);
            else
                CrashReporting.logMessage(error);
        } else if (DebugFlags.DEBUG) {
            // Reached only when a fallback key matched, since exact matches returned earlier. It
            // logs the request next to toString of the chosen row, and only when DebugFlags.DEBUG
            // is true.
            Log.w("MidiProgram", "Mapped program: mode=" + mode +
                    ", drum=" + drum +
                    ", msb=" + msb +
                    ", lsb=" + lsb +
                    ", program=" + patch +
                    " -> " + program);
        }

        // May be null; createFromParcel returns this value unchanged to the Parcel machinery.
        return program;
    }

    /**
     * Packs the five identity fields into one int. The mode ordinal goes in bits 24 and up, MSB in
     * bits 16 to 23, LSB in bits 8 to 15, the 0-based patch in bits 0 to 6 and the drum flag in
     * bit 7. The fields stay apart only while MSB and LSB are 0 to 255 and the patch is 0 to 127
     * once widened to int. Byte arguments are sign-extended, so a negative byte sets bits in the
     * higher fields too.
     */
    private static Integer makeKey(MidiSystem mode, boolean drum, int msb, int lsb, int patch) {
        // Example: a GS kit with MSB 120, LSB 0 and patch byte 8 gives (ordinal << 24) | 0x780000
        // | 0x08 | 0x80 = (ordinal << 24) | 0x780088. The same request as a melodic program gives
        // (ordinal << 24) | 0x780008, so the drum flag alone keeps kits and voices apart.
        return (mode.ordinal() << 24) | (msb << 16) | (lsb << 8) | patch | (drum ? 0x80 : 0);
    }

    /**
     * Gets a {@link MidiProgram} by its unique key, built from the given parameters
     *
     * @param mode  a Midi Mode
     * @param drum  whenever we should resolve a drum program
     * @param msb   a Midi Bank Msb
     * @param lsb   a Midi Bank Lsb
     * @param patch a Midi Patch number
     * @return a {@link MidiProgram} object with a name or null if not found
     */
    public static MidiProgram find(MidiSystem mode, boolean drum, byte msb, byte lsb, byte patch) {
        // Exact lookup only: unlike resolve, it tries no fallback and logs nothing, so any bank
        // and patch combination not listed in a table gives null.
        return programs.get(makeKey(mode, drum, msb, lsb, patch));
    }

    /**
     * Key under which the static block stored this row. It uses the stored 0-based patch and bank
     * bytes, so it equals the key resolve or find build from the same bytes.
     */
    private Integer key() {
        // Recomputed on every call; the static block calls it once per row while filling the map.
        return makeKey(mode, drum, bankMsb, bankLsb, patch);
    }

    /**
     * Compares the same five fields that make up the key, so for in-range values two programs are
     * equal exactly when they share a map key. Name and group are ignored. A row read back from a
     * parcel is therefore equal to, and in practice identical with, the catalogue row.
     */
    @Override
    public boolean equals(Object o) {
        // Same object is the usual case, since lookups hand out the shared catalogue rows.
        if (this == o)
            return true;
        // Null or any other runtime class is unequal; getClass rather than instanceof means only
        // exact MidiProgram instances can match.
        if (o == null || MidiProgram.class != o.getClass())
            return false;

        // The cast cannot fail, because the class check above has passed.
        MidiProgram that = (MidiProgram) o;
        if (drum != that.drum)
            return false;
        // Enum constants are compared by identity.
        if (mode != that.mode)
            return false;
        // Compares the stored 0-based patch bytes.
        if (patch != that.patch)
            return false;
        if (bankMsb != that.bankMsb)
            return false;
        // Last identity field; name and group are not compared.
        return bankLsb == that.bankLsb;
    }

    /**
     * Combines the same fields equals compares, so equal programs hash equally. Example: a melodic
     * row with mode ordinal m, patch 0, MSB 121 and LSB 1 runs 0, then m, 31m, 961m + 121, and
     * finally 29791m + 3752.
     */
    @Override
    public int hashCode() {
        // The drum flag counts as 1 or 0.
        int result = (drum ? 1 : 0);
        // Uses the ordinal, as the key and the parcel do, so hash values change if the MidiSystem
        // constants are reordered.
        result = 31 * result + mode.ordinal();
        // Byte fields widen to int with their sign; all table values are non-negative.
        result = 31 * result + (int) patch;
        result = 31 * result + (int) bankMsb;
        result = 31 * result + (int) bankLsb;
        return result;
    }

    /**
     * writeToParcel writes no file descriptors, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns a {@link MidiProgramCategory} describing the program group
     *
     * @return a {@link MidiProgramCategory} describing the program group
     */
    public MidiProgramCategory getGroup() {
        // For XG effect rows this is the explicit effect category rather than one derived from the
        // patch.
        return group;
    }

    /**
     * Returns the Midi bank Lsb linked to this program
     *
     * @return the Midi bank Lsb linked to this program
     */
    public byte getLsb() {
        // Raw byte as written in the table; GS rows always return 0.
        return bankLsb;
    }

    /**
     * Returns the Midi standard relative to this program data
     *
     * @return the Midi standard relative to this program data
     */
    public MidiSystem getMode() {
        // Mode of the table the row came from; rows found by the default branch of resolve report
        // GS here.
        return mode;
    }

    /**
     * Returns the Midi bank Msb linked to this program
     *
     * @return the Midi bank Msb linked to this program
     */
    public byte getMsb() {
        // Raw byte as written in the table; for example, 121 for every melodic GM2 row.
        return bankMsb;
    }

    /**
     * Debug text used by the fallback log in resolve; it lists all stored fields, including the
     * name.
     */
    @Override
    public String toString() {
        // The patch printed here is the 0-based stored byte, so the row written as table patch 1
        // shows patch=0.
        return "MidiProgram{" +
                "drum=" + drum +
                ", mode=" + mode +
                ", patch=" + patch +
                ", msb=" + bankMsb +
                ", lsb=" + bankLsb +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Returns the name of this program
     *
     * @return the name of this program
     */
    public String getName() {
        // Returned exactly as written in the table, trailing spaces included.
        return name;
    }

    /**
     * Returns the Midi Patch number of this program
     *
     * @return the Midi Patch number of this program
     */
    public byte getPatch() {
        // 0-based: the row written as patch 1 in the tables returns 0, and patch 128 returns 127.
        // This is the same form resolve and find expect as their patch argument.
        return patch;
    }

    /**
     * Returns true if this program data refers to a drum program, false otherwise
     *
     * @return true if this program data refers to a drum program, false otherwise
     */
    public boolean isDrum() {
        // True for kit rows, including the two XG effect kits on MSB 126.
        return drum;
    }

    /**
     * Writes only the identity fields; the reading side gets name and group back from the
     * catalogue through resolve. The write order must match the read order in createFromParcel.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Mode is sent as its ordinal, so both sides need the same MidiSystem constant order.
        out.writeInt(mode.ordinal());
        // Boolean sent as int 1 or 0; the reader treats any nonzero value as true.
        out.writeInt(drum ? 1 : 0);
        // The 0-based patch byte as stored, not the 1-based table number.
        out.writeByte(patch);
        // Bank bytes go MSB then LSB, matching the two reads that follow the patch in
        // createFromParcel.
        out.writeByte(bankMsb);
        out.writeByte(bankLsb);
    }

    /**
     * Implements ChildItem.getLabel by returning the stored name as is. The Context argument is
     * not used, so the label is the same in every locale.
     */
    @Override
    public String getLabel(Context ctx) {
        return getName();
    }
}
