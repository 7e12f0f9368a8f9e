package cn.calnotra.util.parse;

public class OrgTreeStructureParse {
}
