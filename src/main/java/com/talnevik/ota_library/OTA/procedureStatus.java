/*
 * Package-private enum of update procedure steps, each holding a fixed code from -1 for Normal up
 * to 12 for ServiceFound, returned by status().
 */
package com.talnevik.ota_library.OTA;

enum procedureStatus{
    Normal(-1),                 FirstOTALoopCheck(0),       CusVerChk(1),
    ProVerChk(2),               FirmVerChk(3),              OTALoop(4),
    HighSpdStructure(5),        NotificationDisable(6),     PrepareStart(7),
    DataTransferring(8),        ProcedureFin(9),            ProcedureEnd(10),
    ServiceDiscovering(11),     ServiceFound(12);
    private int numVal;

    procedureStatus(int numVal){
        this.numVal = numVal;
    }
    public int status(){
        return numVal; }
}
