package cn.calnotra.lib.httpinterface.sharespace;

public class Clanroom {
}
