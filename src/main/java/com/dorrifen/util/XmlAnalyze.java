/*
 * Reads a device capability reply, given as XML text, into one DevFunction object whose fields say
 * which features the device reports. The single static method builds a fresh dom4j SAXReader on
 * each call, parses the text and checks the root element. It then walks the tree by hand with
 * nested iterators. The root's children select one of five top-level branches: channel functions,
 * SD card functions, the general function list, the alarm output count and the XVR channel
 * resources. Each recognised leaf element writes one field of the same DevFunction instance, and
 * fields are keyed by element path rather than bare name. The class keeps no state between calls.
 */
package com.dorrifen.util;

import com.dorrifen.bean.DevFunction;
import com.dorrifen.http.HttpUtils;

import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 解析CAP
 *
 */
public class XmlAnalyze {

    /**
     * Parses a capability XML document whose root element is Device into a DevFunction. It returns
     * null when the root element is not Device. It also returns null when the reader cannot be
     * configured or the text does not parse, because both handlers at the end only print the trace
     * and fall through while devfun is still null. Element names are compared with
     * equalsIgnoreCase throughout, so "channellist" and "ChannelList" are treated alike. Unknown
     * elements at any level are skipped. Element text is compared exactly as getText returns it,
     * without trimming, so "<SD> true </SD>" does not count as true. Most flags are only ever
     * switched on here, and a later "false" never clears a flag that an earlier element set. As a
     * result, repeated sections and several Channel entries combine as a logical OR. Runtime
     * exceptions raised outside the local try blocks, such as NoSuchElementException, are not
     * caught and leave the method.
     */
    public static DevFunction parseCAP(String xml) {
        // The reader is a local variable, so every call parses with its own SAXReader and
        // concurrent calls share no parser state. Its features are changed below before it reads
        // anything.
        SAXReader sar = new SAXReader(); // 获取读取xml的对象。
        // Only the read below assigns doc, and the tree is used solely inside this try block, so a
        // failed read never reaches the walk.
        Document doc = null;
        // devfun stays null until the text has parsed and its root has passed the Device check.
        // read and setFeature are the only calls that throw the checked exceptions caught at the
        // end, and both run before devfun is created. So a non-null result means the text parsed.
        DevFunction devfun = null;
        try {
            // These three calls switch off resolution of external general entities and external
            // parameter entities, and the fetching of an external DTD. As a result, a DOCTYPE in
            // the reply does not make the parser open other files or URLs. They must run before
            // read, because the reader applies its features to the XML parser it sets up inside
            // read. A parser that does not recognise one of these names makes setFeature throw a
            // SAXException. The handler at the end catches it, and the method returns null without
            // reading the text.
            sar.setFeature("http://xml.org/sax/features/external-general-entities", false);
            sar.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            sar.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            // Whatever HttpUtils.str2Is returns for the text is what read parses. A reply that is
            // not well-formed XML, for example one cut off halfway, makes read throw
            // DocumentException. That exception is caught at the end and leaves devfun null.
            doc = sar.read(HttpUtils.str2Is(xml));
            // getRootElement gives the single top-level element of the parsed document; every
            // value the method reads lies somewhere below it.
            Element el = doc.getRootElement();
            // The root name comparison ignores case, so a reply rooted at <device> or <DEVICE> is
            // accepted. Any other root, such as <Response>, yields null before a DevFunction is
            // allocated.
            if (!"Device".equalsIgnoreCase(el.getName())) {
                return null;
            }
            // elementIterator visits only the element children of the root, in document order.
            // Text, whitespace and comment nodes between them are not visited, so indentation in
            // the reply has no effect.
            Iterator<Element> del = el.elementIterator(); // 获取节点下所有子节点
            // The DevFunction starts with whatever values its own initialisers give. The walk
            // below overwrites only the fields for elements it recognises, so a capability absent
            // from the reply keeps that starting value.
            devfun = new DevFunction();
            // Each top-level child is handled on its own, and a section name may appear more than
            // once. A second FunctionList, for example, is walked in full and adds its flags to
            // those set by the first.
            while (del.hasNext()) {
                Element e = del.next();
                // The channel section nests three levels: FunctionListAboutChannel, then
                // ChannelList, then one or more Channel elements. The children of each Channel are
                // the capability entries handled in the chain below.
                if ("FunctionListAboutChannel".equalsIgnoreCase(e.getName())) {
                    // Only the first child element of the section is taken. When that child is not
                    // ChannelList, the continue below passes over the whole section, even if a
                    // ChannelList follows later. For example, a <Note/> placed before
                    // <ChannelList> means no channel entry is read.
                    Element e2 = e.elementIterator().next();
                    if (!"ChannelList".equalsIgnoreCase(e2.getName())) {
                        continue;
                    }
                    // The inner loop reuses e2 as its cursor. The ChannelList element is not
                    // needed once its iterator exists, so overwriting the variable does not
                    // disturb the walk.
                    Iterator<Element> eList = e2.elementIterator();
                    while (eList.hasNext()) {
                        e2 = eList.next();
                        // Children of ChannelList with any other name are skipped, so only Channel
                        // entries contribute fields.
                        if (!"Channel".equalsIgnoreCase(e2.getName())) {
                            continue;
                        }
                        // Every attribute of a Channel overwrites ChannelID in turn, whatever the
                        // attribute is called, so the value left is that of the last attribute in
                        // the list. <Channel ID="1"/> leaves "1". With several Channel elements,
                        // the last one that carries any attribute sets the field. A Channel
                        // without attributes leaves ChannelID unchanged.
                        List<Attribute> eattrs = e2.attributes();
                        Iterator<Attribute> e2Attrs = eattrs.iterator();
                        while (e2Attrs.hasNext()) {
                            Attribute attr = e2Attrs.next();
                            devfun.ChannelID = attr.getValue();
                        }
                        // All channels write into the same DevFunction fields, so there is no
                        // per-channel record. A flag switched on while reading the first Channel
                        // stays on after the second is read, and the text fields below keep the
                        // last channel's value.
                        Iterator<Element> iList = e2.elementIterator();
                        while (iList.hasNext()) {
                            Element e3 = iList.next();
                            if ("ColorNight".equalsIgnoreCase(e3.getName())) {
                                // The flag comes from the element's own text. Any casing of true,
                                // such as "True", switches ColorNight on, while "1" or "yes" leave
                                // it unchanged.
                                if ("TRUE".equalsIgnoreCase(e3.getText()) || "true".equalsIgnoreCase(e3.getText())) {
                                    devfun.ColorNight = true;
                                }
                            } else if ("ColorNightDetail".equalsIgnoreCase(e3.getName())) {
                                // ColorNightDetail keeps the raw element text, unparsed and
                                // untrimmed. Each later ColorNightDetail overwrites it, so across
                                // several channels the last one wins.
                                devfun.ColorNightDetail = e3.getText();
                            } else if ("IntelligentNight".equalsIgnoreCase(e3.getName())) {
                                // As with ColorNight, any casing of true sets IntelligentNight.
                                // Text such as "false" or "0" leaves the field as it was rather
                                // than clearing it.
                                if ("TRUE".equalsIgnoreCase(e3.getText()) || "true".equalsIgnoreCase(e3.getText())) {
                                    devfun.IntelligentNight = true;
                                }
                            } else if ("IntelligentNightDetail".equalsIgnoreCase(e3.getName())) {
                                // IntelligentNightDetail is stored as raw text with the same
                                // last-one-wins rule as ColorNightDetail.
                                devfun.IntelligentNightDetail = e3.getText();
                            } else if ("IntelligentNight".equalsIgnoreCase(e3.getName())) {
                                if ("TRUE".equalsIgnoreCase(e3.getText()) || "true".equalsIgnoreCase(e3.getText())) {
                                    devfun.IntelligentNight = true;
                                }
                            } else if ("MotionSenstive".equalsIgnoreCase(e3.getName())) {
                                // The parent element is matched with the spelling MotionSenstive,
                                // ignoring case. Each of its seven level children sets its own
                                // boolean independently, so one reply may switch on several
                                // levels. For example, <Highest>true</Highest> together with
                                // <Low>true</Low> sets both Highest and Low and leaves the other
                                // five untouched.
                                Iterator<Element> isList = e3.elementIterator();
                                while (isList.hasNext()) {
                                    Element es = isList.next();
                                    if ("Highest".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Highest = true;
                                        }
                                    } else if ("Higher".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Higher = true;
                                        }
                                    } else if ("High".equalsIgnoreCase(es.getName())) {
                                        // Names are compared whole, so High does not match Highest
                                        // or Higher, and each of the three has its own branch and
                                        // field.
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.High = true;
                                        }
                                    } else if ("Middle".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Middle = true;
                                        }
                                    } else if ("Low".equalsIgnoreCase(es.getName())) {
                                        // Low, Lower and Lowest are told apart by their whole
                                        // names in the same way, each writing only the field of
                                        // the same name.
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Low = true;
                                        }
                                    } else if ("Lower".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Lower = true;
                                        }
                                    } else if ("Lowest".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Lowest = true;
                                        }
                                    }
                                }
                            } else if ("IrCutMode".equalsIgnoreCase(e3.getName())) {
                                // The IrCutMode fields are Strings, not booleans. VariableInfrared
                                // and VariableWhite each receive the literal "true" when their
                                // text is true in any case. Any other text leaves them at their
                                // starting value.
                                Iterator<Element> ircuts = e3.elementIterator();
                                while (ircuts.hasNext()) {
                                    Element es = ircuts.next();
                                    if ("VariableInfrared".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.IrCutMode_VariableInfrared = "true";
                                        }
                                    } else if ("VariableWhite".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.IrCutMode_VariableWhite = "true";
                                        }
                                    }
                                }
                            } else if ("ImageMode".equalsIgnoreCase(e3.getName())) {
                                // The enable state comes from the first attribute of ImageMode,
                                // whatever that attribute is named. The attributeCount check
                                // avoids asking for attribute(0) on an element that has none.
                                // <ImageMode enable="true"> sets ImageMode_enable. <ImageMode
                                // id="2" enable="true"> does not, because attribute 0 is id.
                                Attribute attr = e3.attributeCount() > 0 ? e3.attribute(0) : null;
                                if (attr != null) {
                                    if ("true".equalsIgnoreCase(attr.getValue())) {
                                        devfun.ImageMode_enable = "true";
                                    }
                                }
                                // The children are read after the attribute. Normal,
                                // FaceNoExposure and LicensePlate each set their own String field
                                // to "true", so several modes can be reported together.
                                Iterator<Element> IMs = e3.elementIterator();
                                while (IMs.hasNext()) {
                                    Element es = IMs.next();
                                    if ("Normal".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.ImageMode_Normal = "true";
                                        }
                                    } else if ("FaceNoExposure".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.ImageMode_FaceNoExposure = "true";
                                        }
                                    } else if ("LicensePlate".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.ImageMode_LicensePlate = "true";
                                        }
                                    }
                                }
                            } else if ("SmartEvent".equalsIgnoreCase(e3.getName())) {
                                // SmartEvent children map to boolean fields. The FaceSnap child
                                // writes the FaceDetect field, so here the field name does not
                                // follow the element name.
                                Iterator<Element> IRs = e3.elementIterator();
                                while (IRs.hasNext()) {
                                    Element es = IRs.next();
                                    if ("PeopleDetect".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.PeopleDetect = true;
                                        }
                                    } else if ("PeopleTrack".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.PeopleTrack = true;
                                        }
                                    } else if ("FaceSnap".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.FaceDetect = true;
                                        }
                                    }
                                }
                            } else if ("MaskDetect".equalsIgnoreCase(e3.getName())) {
                                Iterator<Element> MDs = e3.elementIterator();
                                while (MDs.hasNext()) {
                                    Element es = MDs.next();
                                    if ("Support".equalsIgnoreCase(es.getName())) {
                                        // MaskDetect reports through a Support child. The
                                        // comparison with "TRUE" ignores case, so it accepts the
                                        // same spellings as the "true" checks elsewhere, and it
                                        // stores the String "true".
                                        if ("TRUE".equalsIgnoreCase(es.getText())) {
                                            devfun.MaskDetect_Support = "true";
                                        }
                                    }
                                }
                            } else if ("AudioAlarmType".equalsIgnoreCase(e3.getName())) {
                                // AudioAlarmType lists alarm sounds as child elements, one per
                                // sound. Each recognised child stores the String "true" in its own
                                // field. The order of the children does not matter, and names not
                                // in this chain are ignored.
                                Iterator<Element> AATs = e3.elementIterator();
                                while (AATs.hasNext()) {
                                    Element es = AATs.next();
                                    if ("Custom".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_Custom = "true";
                                        }
                                    } else if ("Alarm".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_Alarm = "true";
                                        }
                                    } else if ("dog".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_dog = "true";
                                        }
                                    } else if ("warning".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_warning = "true";
                                        }
                                    } else if ("monitoring".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_monitoring = "true";
                                        }
                                    } else if ("welcome".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_welcome = "true";
                                        }
                                    } else if ("DeepWater".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_DeepWater = "true";
                                        }
                                    } else if ("PrivateTerritory".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_PrivateTerritory = "true";
                                        }
                                    } else if ("DangerZone".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_DangerZone = "true";
                                        }
                                    } else if ("ValuableObjects".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_ValuableObjects = "true";
                                        }
                                    } else if ("HighWarning".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_HighWarning = "true";
                                        }
                                    } else if ("PrivateParking".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_PrivateParking = "true";
                                        }
                                    } else if ("MindPersonalBelongings".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_MindPersonalBelongings = "true";
                                        }
                                    } else if ("CatchThief".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_CatchThief = "true";
                                        }
                                    } else if ("Help".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.AudioAlarmType_Help = "true";
                                        }
                                    } else if ("HazardousWaste".equalsIgnoreCase(es.getName())) {
                                        // From here on, the waste-sorting sounds write fields
                                        // named without the AudioAlarmType_ prefix, for example
                                        // HazardousWaste. Code that reads them must use those
                                        // names.
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.HazardousWaste = "true";
                                        }
                                    } else if ("ResidualWaste".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.ResidualWaste = "true";
                                        }
                                    } else if ("HouseholdFoodWaste".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.HouseholdFoodWaste = "true";
                                        }
                                    } else if ("RecyclableWaste".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.RecyclableWaste = "true";
                                        }
                                    } else if ("ClassificationAll".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.ClassificationAll = "true";
                                        }
                                    } else if ("Classification".equalsIgnoreCase(es.getName())) {
                                        // Classification and ClassificationAll are distinct
                                        // children. Because the whole name is compared,
                                        // ClassificationAll cannot match this branch, so each sets
                                        // only its own field.
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.Classification = "true";
                                        }
                                    }
                                }
                            } else if ("PTZ_Advance_Cruise".equalsIgnoreCase(e3.getName())) {
                                // The PTZ entries hold their value as the element's own text, with
                                // no Support child. They switch their booleans on only for "true"
                                // in any case.
                                if ("true".equalsIgnoreCase(e3.getText())) {
                                    devfun.PTZ_Advance_Cruise = true;
                                }
                            } else if ("PTZ_Advance_Watch".equalsIgnoreCase(e3.getName())) {
                                if ("true".equalsIgnoreCase(e3.getText())) {
                                    devfun.PTZ_Advance_Watch = true;
                                }
                            } else if ("multi_osd".equalsIgnoreCase(e3.getName())) {
                                // Element names here use underscores and map to camel-case fields.
                                // multi_osd sets multiOsd, and the two mosd_ entries below fill
                                // int fields.
                                if ("true".equalsIgnoreCase(e3.getText())) {
                                    devfun.multiOsd = true;
                                }
                            } else if ("mosd_line_every_osd".equalsIgnoreCase(e3.getName())) {
                                try {
                                    // The text is parsed as a decimal int, so "3" and "+3" both
                                    // give 3. Text such as "3 " with a trailing space, "three", or
                                    // a value beyond int range such as "3000000000" throws
                                    // NumberFormatException. The handler prints it and leaves
                                    // mosdLineEveryOsd at its previous value.
                                    devfun.mosdLineEveryOsd = Integer.parseInt(e3.getText());
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            } else if ("mosd_char_count_every_line".equalsIgnoreCase(e3.getName())) {
                                try {
                                    // mosdCharCountEveryLine follows the same parse rule. The two
                                    // counts are parsed separately, so one can be set while the
                                    // other fails.
                                    devfun.mosdCharCountEveryLine = Integer.parseInt(e3.getText());
                                } catch (Exception e4) {
                                    e4.printStackTrace();
                                }
                            } else if ("HumanSensitivity".equalsIgnoreCase(e3.getName())) {
                                // HumanSensitivity combines a Support flag with a numeric range.
                                // Each bound is stored exactly as parsed and independently of the
                                // other. For example, <LevelMin>1</LevelMin><LevelMax>5</LevelMax>
                                // gives 1 and 5.
                                Iterator<Element> IRs = e3.elementIterator();
                                while (IRs.hasNext()) {
                                    Element es = IRs.next();
                                    if ("Support".equalsIgnoreCase(es.getName())) {
                                        if ("true".equalsIgnoreCase(es.getText())) {
                                            devfun.HumanSensitivity = true;
                                        }
                                    } else if ("LevelMin".equalsIgnoreCase(es.getName())) {
                                        try {
                                            // A bound that fails to parse prints its stack trace
                                            // and keeps its previous value. The stored range can
                                            // then hold one bound from this reply and the other
                                            // from DevFunction's starting value.
                                            devfun.HumanSensitivityLevelMin = Integer.parseInt(es.getText());
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                    } else if ("LevelMax".equalsIgnoreCase(es.getName())) {
                                        try {
                                            devfun.HumanSensitivityLevelMax = Integer.parseInt(es.getText());
                                        } catch (Exception e4) {
                                            e4.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("FunctionListSdCard".equalsIgnoreCase(e.getName())) {
                    // As with the channel section, only the first child element of
                    // FunctionListSdCard is inspected. A fast_playback element in any later
                    // position is not seen. An empty FunctionListSdCard is skipped.
                    Iterator<Element> sdList = e.elementIterator();
                    if (!sdList.hasNext()) {
                        continue;
                    }
                    Element e2 = sdList.next();
                    if ("fast_playback".equalsIgnoreCase(e2.getName())) {
                        if ("true".equalsIgnoreCase(e2.getText())) {
                            devfun.fastPlayback = true;
                        }
                    }
                } else if ("FunctionList".equalsIgnoreCase(e.getName())) {
                    // FunctionList holds device-wide capabilities. Each child is compared against
                    // the chain below from top to bottom, and the first branch whose name matches
                    // handles it.
                    Iterator<Element> eList = e.elementIterator();
                    while (eList.hasNext()) {
                        Element e2 = eList.next();
                        // Motor is read from the element's own text; only "true" in any case
                        // switches it on.
                        if ("Motor".equalsIgnoreCase(e2.getName())) {
                            if ("true".equalsIgnoreCase(e2.getText())) {
                                devfun.Motor = true;
                            }
                        } else if ("RejectEmptyPassword".equalsIgnoreCase(e2.getName())) {
                            // RejectEmptyPassword is not read from its own text. The flag comes
                            // only from a Complex child whose text is true, so
                            // <RejectEmptyPassword>true</RejectEmptyPassword> without that child
                            // leaves it unset.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Complex".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.RejectEmptyPassword = true;
                                    }
                                }
                            }
                        } else if ("PowerLineFrequencyStrength".equalsIgnoreCase(e2.getName())) {
                            // The Support child of PowerLineFrequencyStrength sets the field
                            // isPowerLineFrequencyStrength; other children are ignored.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.isPowerLineFrequencyStrength = true;
                                    }
                                }
                            }
                        } else if ("SD".equalsIgnoreCase(e2.getName())) {
                            // Unlike most flags, SD is assigned in both directions on every SD
                            // element. "true" in any case sets it. Any other text, including "1",
                            // "yes" or an empty element, clears it. The last SD element in the
                            // reply therefore decides the final value.
                            if ("true".equalsIgnoreCase(e2.getText())) {
                                devfun.SD = true;
                            } else {
                                devfun.SD = false;
                            }
                        } else if ("FTP".equalsIgnoreCase(e2.getName())) {
                            // FTP can only be cleared here: "false" in any case sets it to false.
                            // "true" or any other text leaves the value DevFunction started with,
                            // so that starting value is what a device reporting true ends up with.
                            if ("false".equalsIgnoreCase(e2.getText())) {
                                devfun.FTP = false;
                            }
                        } else if ("Email".equalsIgnoreCase(e2.getName())) {
                            // Email follows the same two-way rule as SD, so a later Email element
                            // overrides an earlier one.
                            if ("true".equalsIgnoreCase(e2.getText())) {
                                devfun.Email = true;
                            } else {
                                devfun.Email = false;
                            }
                        } else if ("AudioAlarm".equalsIgnoreCase(e2.getName())) {
                            // AudioAlarm and the five entries after it are copied as raw text into
                            // String fields, untrimmed and unvalidated. A later element of the
                            // same name overwrites an earlier one. The is-prefixed fields, such as
                            // isShakingHead, hold that text, not a boolean.
                            devfun.AudioAlarm = e2.getText();
                        } else if ("cloud_upgrade".equalsIgnoreCase(e2.getName())) {
                            devfun.cloud_upgrade = e2.getText();
                        } else if ("ShakingHead".equalsIgnoreCase(e2.getName())) {
                            devfun.isShakingHead = e2.getText();
                        } else if ("DeviceShared".equalsIgnoreCase(e2.getName())) {
                            devfun.isDeviceShared = e2.getText();
                        } else if ("DisableIrLed".equalsIgnoreCase(e2.getName())) {
                            devfun.isDisableIrLed = e2.getText();
                        } else if ("WiredNetwork".equalsIgnoreCase(e2.getName())) {
                            devfun.isWiredNetwork = e2.getText();
                        } else if ("AudioAlarmAudioFormat".equalsIgnoreCase(e2.getName())) {
                            // The G711u and AMR children each switch on their own boolean when
                            // their text is true, so both can be on at once.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("G711u".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.G711u = true;
                                    }
                                } else if ("AMR".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AMR = true;
                                    }
                                }
                            }
                        } else if ("CloudStorage".equalsIgnoreCase(e2.getName())) {
                            // CloudStorage_Support is a String field and receives the literal
                            // "true"; any other Support text leaves it untouched.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.CloudStorage_Support = "true";
                                    }
                                }
                            }
                        } else if ("PeopleTrackAutoCalibration".equalsIgnoreCase(e2.getName())) {
                            // PeopleTrackAutoCalibration and MicroPower below follow the same
                            // Support-child pattern and also store the String "true" rather than a
                            // boolean.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.PeopleTrackAutoCalibration = "true";
                                    }
                                }
                            }
                        } else if ("MicroPower".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.MicroPower = "true";
                                    }
                                }
                            }
                        } else if ("RecordPlanV2".equalsIgnoreCase(e2.getName())) {
                            // RecordPlanV2 has three independent children. Support sets
                            // RecordPlanV2, while Main and Sub set isMainStreamType and
                            // isSubStreamType. The stream flags are set even when Support is
                            // absent or false, so they do not imply that RecordPlanV2 is on.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.RecordPlanV2 = true;
                                    }
                                } else if ("Main".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.isMainStreamType = true;
                                    }
                                } else if ("Sub".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.isSubStreamType = true;
                                    }
                                }
                            }
                        } else if ("Alarm".equalsIgnoreCase(e2.getName())) {
                            // Alarm mixes a direct flag, OneClickAlarmTrigger, read from its own
                            // text, with LightAlarm, which is read only through its own Support
                            // child two levels below Alarm.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("OneClickAlarmTrigger".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.oneClickAlarmTrigger = true;
                                    }
                                } else if ("LightAlarm".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.LightAlarm = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("VoiceCustom".equalsIgnoreCase(e2.getName())) {
                            if ("true".equalsIgnoreCase(e2.getText())) {
                                devfun.VoiceCustom = true;
                            }
                        } else if ("_4GConfig".equalsIgnoreCase(e2.getName())) {
                            // _4GConfig holds a Support flag, a numeric UIVersion and two nested
                            // groups, Power and Card. Each group has its own Support child and one
                            // extra flag.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun._4GConfigSupport = true;
                                    }
                                } else if ("UIVersion".equalsIgnoreCase(e3.getName())) {
                                    // Like the other numeric fields in this method, a UIVersion
                                    // that fails parseInt, such as "v2", an empty value or one
                                    // with surrounding whitespace, prints a stack trace and the
                                    // field keeps its previous value.
                                    try {
                                        devfun._4GConfigUIVersion = Integer.parseInt(e3.getText());
                                    } catch (Exception e4) {
                                        e4.printStackTrace();
                                    }
                                } else if ("Power".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PowerSupport = true;
                                            }
                                        } else if ("Low".equalsIgnoreCase(e4.getName())) {
                                            // Low here sets PowerLow. It is unrelated to the Low
                                            // level under the channel's MotionSenstive, which
                                            // writes the Low field; the parent element decides
                                            // which field is set.
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PowerLow = true;
                                            }
                                        }
                                    }
                                } else if ("Card".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.CardSupport = true;
                                            }
                                        } else if ("Cut".equalsIgnoreCase(e4.getName())) {
                                            // Cut sets CardCut independently of CardSupport, so
                                            // either may be on without the other.
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.CardCut = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("AIOverlay".equalsIgnoreCase(e2.getName())) {
                            // AIOverlay children are read from their own text. PolygonRegion here
                            // sets AIOverlayPolygonRegion, a different field from the
                            // PolygonRegion set under DetectRegion below.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Human".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AIOverlayHuman = true;
                                    }
                                } else if ("Face".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AIOverlayFace = true;
                                    }
                                } else if ("DetectArea".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AIOverlayDetectArea = true;
                                    }
                                } else if ("PolygonRegion".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AIOverlayPolygonRegion = true;
                                    }
                                }
                            }
                        } else if ("DetectRegion".equalsIgnoreCase(e2.getName())) {
                            // DetectRegion groups region types, each with a Support child.
                            // TraverseLine here writes the TraverseLine field, while a
                            // TraverseLine under Push writes PushTraverseLine.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("TraverseLine".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.TraverseLine = true;
                                            }
                                        }
                                    }
                                } else if ("PolygonRegion".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PolygonRegion = true;
                                            }
                                        } else {
                                            // MaxLine is parsed like the other integers, but a
                                            // failure here is swallowed without printing. A value
                                            // such as "8a" silently leaves PolygonRegionMaxLine at
                                            // its previous value.
                                            if ("MaxLine".equalsIgnoreCase(e4.getName())) {
                                                try {
                                                    devfun.PolygonRegionMaxLine = Integer.parseInt(e4.getText());
                                                } catch (Exception e5) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("LightCapability".equalsIgnoreCase(e2.getName())) {
                            // LightCapability and CarDetect below each have a single Support
                            // child. CarDetect at this level writes CarDetect, whereas CarDetect
                            // under Push writes PushCarDetect.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.LightCapability = true;
                                    }
                                }
                            }
                        } else if ("CarDetect".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.CarDetect = true;
                                    }
                                }
                            }
                        } else if ("AppUI".equalsIgnoreCase(e2.getName())) {
                            // The children of AppUI follow three rules. Most set a boolean when
                            // their text is true. StorageCapacity stores both true and false as
                            // Strings. DigitZoom, PeoplePolygonRegion and StoragePercent can only
                            // be switched off.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("EmailV2".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.EmailV2 = true;
                                    }
                                } else if ("AdvancePeopleTrack".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AdvancePeopleTrack = true;
                                    }
                                } else if ("FlipSwitch".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.FlipSwitch = true;
                                    }
                                } else if ("StorageCapacity".equalsIgnoreCase(e3.getName())) {
                                    // StorageCapacity stores "true" or "false" as a String for
                                    // either word in any case. Other text, such as "1", leaves the
                                    // field as it was.
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.StorageCapacity = "true";
                                    } else if ("false".equalsIgnoreCase(e3.getText())) {
                                        devfun.StorageCapacity = "false";
                                    }
                                } else if ("AIOTConfigV1".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AIOTConfigV1 = true;
                                    }
                                } else if ("DigitZoom".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            // The Support child of DigitZoom can only turn
                                            // PTZDigitZoom off. "false" in any case clears it, and
                                            // "true" leaves DevFunction's starting value in place.
                                            if ("false".equalsIgnoreCase(e4.getText())) {
                                                devfun.PTZDigitZoom = false;
                                            }
                                        }
                                    }
                                } else if ("DevEventSnapshot".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.DevEventSnapshot = true;
                                            }
                                        }
                                    }
                                } else if ("PeoplePolygonRegion".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            // PeoplePolygonRegion follows the same clear-only rule
                                            // as DigitZoom, through its own Support child.
                                            if ("false".equalsIgnoreCase(e4.getText())) {
                                                devfun.PeoplePolygonRegion = false;
                                            }
                                        }
                                    }
                                } else if ("StoragePercent".equalsIgnoreCase(e3.getName())) {
                                    // StoragePercent reads its own text rather than a Support
                                    // child. It too can only be cleared, when that text is "false"
                                    // in any case.
                                    if ("false".equalsIgnoreCase(e3.getText())) {
                                        devfun.StoragePercent = false;
                                    }
                                }
                            }
                        } else if ("GasDetection".equalsIgnoreCase(e2.getName())) {
                            // GasDetection at this level sets the GasDetection field; the same
                            // name under Push sets PushGasDetection instead.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.GasDetection = true;
                                    }
                                }
                            }
                        } else if ("AwakeSchedule".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.AwakeSchedule = true;
                                    }
                                }
                            }
                        } else if ("FullDuplexTalkback".equalsIgnoreCase(e2.getName())) {
                            // FullDuplexTalkback is read from a Config child, not a Support child,
                            // so a Support element placed here changes nothing.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Config".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.FullDuplexTalkback = true;
                                    }
                                }
                            }
                        } else if ("NightLedEnable".equalsIgnoreCase(e2.getName())) {
                            // The Support child of NightLedEnable writes the field NightLed, and
                            // the one under AlarmOutPlan below writes isAlarmOutPlan; in both
                            // cases the field name differs from the element name.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.NightLed = true;
                                    }
                                }
                            }
                        } else if ("MotionTrack".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.MotionTrack = true;
                                    }
                                }
                            }
                        } else if ("AlarmOutPlan".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.isAlarmOutPlan = true;
                                    }
                                }
                            }
                        } else if ("PlaybackSpeed".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Support".equalsIgnoreCase(e3.getName())) {
                                    // The Support child sets playbackSpeedSupport when its text is
                                    // true in any case.
                                    if ("true".equalsIgnoreCase(e3.getText())) {
                                        devfun.playbackSpeedSupport = true;
                                    }
                                } else if ("Max".equalsIgnoreCase(e3.getName())) {
                                }
                            }
                        } else if ("AEC".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                // AEC differs from its neighbours in two ways. The child's name is
                                // not checked, so any child with matching text counts. The text is
                                // compared with equals, so only the exact lowercase "true" sets
                                // AECSupport, and <Support>TRUE</Support> does not.
                                if ("true".equals(e3.getText())) {
                                    devfun.AECSupport = true;
                                }
                            }
                        } else if ("Push".equalsIgnoreCase(e2.getName())) {
                            // Push lists event types as child elements. For each one, a Support
                            // child whose text is true switches on one boolean. Event children not
                            // named in this chain are ignored.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                // Offline and Online are separate events with separate fields, so
                                // reporting one implies nothing about the other.
                                if ("Offline".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Offline = true;
                                            }
                                        }
                                    }
                                } else if ("Online".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Online = true;
                                            }
                                        }
                                    }
                                } else if ("DiskError".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.DiskError = true;
                                            }
                                        }
                                    }
                                } else if ("DiskFull".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.DiskFull = true;
                                            }
                                        }
                                    }
                                } else if ("IlleagalAccess".equalsIgnoreCase(e3.getName())) {
                                    // The element name is matched with the spelling
                                    // IlleagalAccess, ignoring case, and the field uses the same
                                    // spelling.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.IlleagalAccess = true;
                                            }
                                        }
                                    }
                                } else if ("Restore".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Restore = true;
                                            }
                                        }
                                    }
                                } else if ("EncodeError".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.EncodeError = true;
                                            }
                                        }
                                    }
                                } else if ("IPConflict".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.IPConflict = true;
                                            }
                                        }
                                    }
                                } else if ("Motion".equalsIgnoreCase(e3.getName())) {
                                    // Motion here sets only the Motion field. The channel-level
                                    // MotionSenstive level flags are filled in the channel section
                                    // and are not touched.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Motion = true;
                                            }
                                        }
                                    }
                                } else if ("VideoLost".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.VideoLost = true;
                                            }
                                        }
                                    }
                                } else if ("AILineCross".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AILineCross = true;
                                            }
                                        }
                                    }
                                } else if ("VideoException".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.VideoException = true;
                                            }
                                        }
                                    }
                                } else if ("AlarmIn".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AlarmIn = true;
                                            }
                                        }
                                    }
                                } else if ("SystemMessage".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.SystemMessage = true;
                                            }
                                        }
                                    }
                                } else if ("Facedetect".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Facedetect = true;
                                            }
                                        }
                                    }
                                } else if ("AITraversePlane".equalsIgnoreCase(e3.getName())) {
                                    // AITraversePlane and the TraversePlane entry later in this
                                    // list write different fields, AITraversePlane and
                                    // TraversePlane, so each needs its own element.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AITraversePlane = true;
                                            }
                                        }
                                    }
                                } else if ("AIFieldInvade".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AIFieldInvade = true;
                                            }
                                        }
                                    }
                                } else if ("AIPIR".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AIPIR = true;
                                            }
                                        }
                                    }
                                } else if ("HumanShape".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.HumanShape = true;
                                            }
                                        }
                                    }
                                } else if ("ExceptionTemperature".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.ExceptionTemperature = true;
                                            }
                                        }
                                    }
                                } else if ("BlackList".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.BlackList = true;
                                            }
                                        }
                                    }
                                } else if ("AITripWire".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AITripWire = true;
                                            }
                                        }
                                    }
                                } else if ("AICarDetect".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AICarDetect = true;
                                            }
                                        }
                                    }
                                } else if ("AIFlameDetect".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AIFlameDetect = true;
                                            }
                                        }
                                    }
                                } else if ("AIQiutPostDetect".equalsIgnoreCase(e3.getName())) {
                                    // AIQiutPostDetect is matched with that exact spelling,
                                    // ignoring case, and writes the field of the same name.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AIQiutPostDetect = true;
                                            }
                                        }
                                    }
                                } else if ("LowVoltage".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.LowVoltage = true;
                                            }
                                        }
                                    }
                                } else if ("PoisonAirAI".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PoisonAirAI = true;
                                            }
                                        }
                                    }
                                } else if ("Key2Call".equalsIgnoreCase(e3.getName())) {
                                    // Key2Call, WakeUp and FaceTemp each set the field of the same
                                    // name from their Support child.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Key2Call = true;
                                            }
                                        }
                                    }
                                } else if ("WakeUp".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.WakeUp = true;
                                            }
                                        }
                                    }
                                } else if ("FaceTemp".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.FaceTemp = true;
                                            }
                                        }
                                    }
                                } else if ("VideoShelter".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.VideoShelter = true;
                                            }
                                        }
                                    }
                                } else if ("CryDetect".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.CryDetect = true;
                                            }
                                        }
                                    }
                                } else if ("TraverseLine".equalsIgnoreCase(e3.getName())) {
                                    // TraverseLine under Push writes PushTraverseLine, separate
                                    // from the TraverseLine field filled under DetectRegion. A
                                    // device can therefore report the region type without this
                                    // event, or the other way round.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PushTraverseLine = true;
                                            }
                                        }
                                    }
                                } else if ("PassengerFlowUpperLimit".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PassengerFlowUpperLimit = true;
                                            }
                                        }
                                    }
                                } else if ("PassengerFlowBackToNormal".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PassengerFlowBackToNormal = true;
                                            }
                                        }
                                    }
                                } else if ("FaceDetect".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PushFaceDetect = true;
                                            }
                                        }
                                    }
                                } else if ("GasDetection".equalsIgnoreCase(e3.getName())) {
                                    // Under Push, GasDetection and CarDetect write
                                    // PushGasDetection and PushCarDetect, kept apart from the
                                    // FunctionList-level fields with the same base name.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PushGasDetection = true;
                                            }
                                        }
                                    }
                                } else if ("CarDetect".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PushCarDetect = true;
                                            }
                                        }
                                    }
                                } else if ("FireDetect".equalsIgnoreCase(e3.getName())) {
                                    // FireDetect is a separate field from the AIFlameDetect flag
                                    // set earlier in this list; each is switched on only by its
                                    // own element.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.FireDetect = true;
                                            }
                                        }
                                    }
                                } else if ("ElectronicFence".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.ElectronicFence = true;
                                            }
                                        }
                                    }
                                } else if ("TraversePlane".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.TraversePlane = true;
                                            }
                                        }
                                    }
                                } else if ("PassengerFlowStatistics".equalsIgnoreCase(e3.getName())) {
                                    // PassengerFlowStatistics sets one boolean.
                                    // PassengerFlowUpperLimit and PassengerFlowBackToNormal,
                                    // earlier in the list, are separate events with their own
                                    // fields.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PassengerFlowStatistics = true;
                                            }
                                        }
                                    }
                                } else if ("PassengerFlowStatistics".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.PassengerFlowStatistics = true;
                                            }
                                        }
                                    }
                                } else if ("ObjectTrack".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.ObjectTrack = true;
                                            }
                                        }
                                    }
                                } else if ("DetectRegion".equalsIgnoreCase(e3.getName())) {
                                    // DetectRegion under Push writes the DetectRegion field, which
                                    // is distinct from the region-type flags collected under the
                                    // FunctionList-level DetectRegion group.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.DetectRegion = true;
                                            }
                                        }
                                    }
                                } else if ("OffDutyDetect".equalsIgnoreCase(e3.getName())) {
                                    // OffDutyDetect is the only Push entry with a second child.
                                    // OffDutyCount sits beside Support and sets OffDutyCount from
                                    // its own text, whether or not Support is true.
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.OffDutyDetect = true;
                                            }
                                        } else if ("OffDutyCount".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.OffDutyCount = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("AudioAlarmPara".equalsIgnoreCase(e2.getName())) {
                            // AudioAlarmPara nests its flag one level deeper than most entries:
                            // AudioAlarmPara, then Plan, then Support, which sets
                            // AudioAlarmParaPlan.
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Plan".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.AudioAlarmParaPlan = true;
                                            }
                                        }
                                    }
                                }
                            }
                        } else if ("Push".equalsIgnoreCase(e2.getName())) {
                            Iterator<Element> iList = e2.elementIterator();
                            while (iList.hasNext()) {
                                Element e3 = iList.next();
                                if ("Key2Call".equalsIgnoreCase(e3.getName())) {
                                    Iterator<Element> iList2 = e3.elementIterator();
                                    while (iList2.hasNext()) {
                                        Element e4 = iList2.next();
                                        if ("Support".equalsIgnoreCase(e4.getName())) {
                                            if ("true".equalsIgnoreCase(e4.getText())) {
                                                devfun.Key2Call = true;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if ("AlarmOutCount".equalsIgnoreCase(e.getName())) {
                    // AlarmOutCount is a top-level element whose text is compared with "1". Only
                    // that exact text sets the boolean, so "2", "0" or " 1" with a space leave it
                    // as it was. The count is kept only as a yes or no flag, not as a number.
                    if ("1".equalsIgnoreCase(e.getText())) {
                        devfun.AlarmOutCount = true;
                    }
                } else if ("XVRChnResource".equalsIgnoreCase(e.getName())) {
                    // XVRChnResource holds three integer counts. A parse failure in any of them is
                    // swallowed without output. For example, <AChNum>4</AChNum> gives AChNum 4,
                    // while <AChNum>four</AChNum> leaves AChNum at its starting value.
                    Iterator<Element> iList = e.elementIterator();
                    while (iList.hasNext()) {
                        Element e2 = iList.next();
                        if ("AChNum".equalsIgnoreCase(e2.getName())) {
                            try {
                                devfun.AChNum = Integer.parseInt(e2.getText());
                            } catch (Exception es) {
                            }
                        } else if ("DChNum".equalsIgnoreCase(e2.getName())) {
                            try {
                                // DChNum and DChStart are parsed separately, and nothing relates
                                // DChStart to AChNum or DChNum here, so each keeps exactly the
                                // number given.
                                devfun.DChNum = Integer.parseInt(e2.getText());
                            } catch (Exception es) {
                            }
                        } else if ("DChStart".equalsIgnoreCase(e2.getName())) {
                            try {
                                devfun.DChStart = Integer.parseInt(e2.getText());
                            } catch (Exception es) {
                            }
                        }
                    }
                }
            }
        } catch (DocumentException e) {
            // A DocumentException can only come from read, which runs after the features are set,
            // so this path means the text itself did not parse.
            e.printStackTrace();
        } catch (SAXException e) {
            // A SAXException here comes from the setFeature calls. It means the reader could not
            // be configured and the text was never read.
            e.printStackTrace();
        }
        // The same DevFunction instance filled during the walk is returned. A path that stopped
        // before that instance was created returns null.
        return devfun;
    }

}
