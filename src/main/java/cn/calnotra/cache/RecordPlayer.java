package cn.calnotra.cache;

public class RecordPlayer {
}
