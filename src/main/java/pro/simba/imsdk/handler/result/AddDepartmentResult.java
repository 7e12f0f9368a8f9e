package pro.simba.imsdk.handler.result;

public class AddDepartmentResult extends BaseResult {
}
